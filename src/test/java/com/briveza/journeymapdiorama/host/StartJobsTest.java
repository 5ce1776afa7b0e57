/*
 * Starts host sessions from nothing and checks what each loader prints, which config files it
 * writes and how keys are bound. It also covers runs with Diorama left out, mixins off, test
 * properties set, or an unsupported Diorama API version. Loader names and options pass through
 * HostRun, where -D arguments become JVM properties.
 */
package com.briveza.journeymapdiorama.host;

import static com.briveza.journeymapdiorama.host.HostRun.answers;
import static com.briveza.journeymapdiorama.host.HostRun.last;
import static com.briveza.journeymapdiorama.host.HostRun.count;
import static com.briveza.journeymapdiorama.host.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** J1-J4, J11-J13, J15 of shared/JOBS.md, each run from its start in the stand-in host. */
class StartJobsTest {
	@TempDir
	Path dir;

	@Test
	void j1NeoForgeStartsAndSetsUp() throws Exception {
		// On NeoForge the mod class is constructed, the JourneyMap plugin is initialised, the map
		// offers 3D in its off state, and a TOML client config is written.
		String out = run(dir, "join\nopen map\n", "neoforge");
		assertTrue(out.contains("NeoForge: constructed com.briveza.journeymapdiorama.JourneyMapDiorama"), out);
		assertTrue(out.contains("JourneyMapDioramaPlugin initialised"), out);
		assertTrue(out.contains("3D (off)"), out);
		assertTrue(Files.exists(dir.resolve("config/journeymap_diorama-client.toml")));

		// Without Diorama the button is missing and JourneyMap waypoints carry no diorama custom
		// data, even after 40 ticks.
		String without = run(dir, "join\njm add Home 5 64 5\ntick 40\nopen map\njm list\n", "neoforge", "--without", "diorama");
		assertFalse(last(without, "open map").contains("3D"), without);
		assertFalse(last(without, "jm list").contains("diorama="), without);
	}

	@Test
	void j2NeoForgeConfigAndScreen() throws Exception {
		// showButton is set before joining and sync.enabled after. Both land in their TOML
		// sections, Camp is not mirrored while sync is off, and the config screen opens.
		String out = run(dir, "config ui.showButton false\njoin\ntick\nopen map\nconfig sync.enabled false\ndio add Camp 3 64 3\ntick 40\n"
				+ "jm list\nconfig screen\n", "neoforge");
		String toml = Files.readString(dir.resolve("config/journeymap_diorama-client.toml"));
		assertTrue(toml.matches("(?s).*\\[ui].*showButton = false.*\\[sync].*enabled = false.*"), toml);
		assertFalse(last(out, "open map").contains("3D"), out);
		assertFalse(last(out, "jm list").contains("Camp"), out);
		assertTrue(last(out, "config screen").contains("opened ConfigurationScreen"), out);
		assertTrue(out.contains("journeymap_diorama.configuration.sync_enabled (sync.enabled) = false"), out);
	}

	@Test
	void j3FabricStartsWithoutNeoForge() throws Exception {
		// Fabric loads its own entrypoint and plugin class, reaches the Diorama view, and prints
		// no exception or missing-class error; without Diorama, 40 ticks still run with no
		// exception printed.
		String out = run(dir, "join\ntick 20\nopen map\nclick 3D\ntick 20\njm add Home 5 64 5\ntick 40\nframe\n", "fabric");
		assertTrue(out.contains("Fabric: client entrypoint com.briveza.jmdiorama.fabric.FabricJourneyMapDiorama"), out);
		assertTrue(out.contains("JourneyMap: plugin com.briveza.jmdiorama.fabric.FabricJourneyMapDiorama initialised"), out);
		assertTrue(last(out, "frame").contains("3D: Diorama view"), out);
		assertFalse(out.contains("Exception in") || out.contains("NoClassDefFoundError"), out);

		String without = run(dir, "join\nopen map\ntick 40\n", "fabric", "--without", "diorama");
		assertTrue(without.contains("40 tick(s)") && !without.contains("Exception in"), without);
	}

	@Test
	void j4FabricConfigFile() throws Exception {
		// The JSON file is written with sync enabled. The open-map key is unbound while the gate
		// is up and back on m after ui.showButton false lowers the gate.
		String out = run(dir, "join\ntick\nkeys\nconfig ui.showButton false\ntick\nkeys\n", "fabric");
		assertTrue(Files.readString(dir.resolve("config/journeymap_diorama.json")).contains("\"enabled\": true"));
		assertTrue(answers(out, "keys").get(0).contains("key.diorama.open_map = key.keyboard.unknown"), out);
		assertTrue(last(out, "keys").contains("key.diorama.open_map = key.keyboard.m"), out);

		// A truncated JSON file is reported exactly once and leaves the gate up, so the key stays
		// unbound.
		Files.writeString(dir.resolve("config/journeymap_diorama.json"), "{\"ui\": {\"showButton\": false,");
		String broken = run(dir, "join\ntick\nkeys\n", "fabric");
		assertEquals(1, count(broken, "Could not read"), broken);
		assertTrue(last(broken, "keys").contains("key.diorama.open_map = key.keyboard.unknown"), broken);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j11WatchdogLeavesTheFlatMap(String loader) throws Exception {
		// With mixins off the 3D view never takes over: within 90 ticks one warning is printed,
		// the frame is the flat map, and the open key is back on m.
		String out = run(dir, "join\nopen map\ntick 90\nframe\nkeys\n", loader, "--no-mixins");
		assertEquals(1, count(out, "the 3D view never took over"), out);
		assertTrue(last(out, "frame").contains("flat map"), out);
		assertTrue(last(out, "keys").contains("key.diorama.open_map = key.keyboard.m"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j12RenderCheck(String loader) throws Exception {
		// The test3d property makes the first fullscreen frame report its handover to the 3D view
		// exactly once.
		String out = run(dir, "join\nopen map\ntick 3\nframe\n", loader, "-Djourneymap_diorama.test3d=true");
		assertEquals(1, count(out, "fullscreen map frame 1 handed to the 3D view"), out);
		assertTrue(last(out, "frame").contains("3D: Diorama view"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j13DioramaKeysGated(String loader) throws Exception {
		// While the gate is up, NeoForge drops Diorama's keys from the list and Fabric unbinds
		// them. A rebind to j is undone within 20 ticks, and lowering the gate restores the
		// defaults in list order after key.chat.
		String out = run(dir, "join\ntick\nkeys\nbind key.diorama.open_map j\ntick 20\nkeys\nconfig ui.showButton false\ntick\nkeys\n", loader);
		String gated = answers(out, "keys").get(0);
		if (loader.equals("neoforge")) assertFalse(gated.contains("key.diorama"), out);
		else assertTrue(gated.contains("key.diorama.open_map = key.keyboard.unknown"), out);
		assertFalse(answers(out, "keys").get(1).contains("key.keyboard.j"), out);
		assertTrue(last(out, "keys").contains("key.chat = key.keyboard.t\nkey.diorama.open_map = key.keyboard.m\n"
				+ "key.diorama.toggle_minimap = key.keyboard.n"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j15MinimapHiddenWhileTheGateIsUp(String loader) throws Exception {
		// Diorama's minimap is hidden while the gate is up and shown after. An API version of
		// 2.0.0 disables hiding with one message, and the forceHide property gives a hidden
		// minimap.
		String out = run(dir, "join\ntick\nframe\nconfig ui.showButton false\ntick\nframe\n", loader);
		assertTrue(answers(out, "frame").get(0).contains("Diorama minimap hidden"), out);
		assertTrue(last(out, "frame").contains("Diorama minimap shown"), out);

		String unsupported = run(dir, "join\ntick\nframe\n", loader, "-Ddiorama.apiVersion=2.0.0");
		assertEquals(1, count(unsupported, "minimap hiding disabled"), unsupported);
		assertTrue(last(unsupported, "frame").contains("Diorama minimap shown"), unsupported);

		String forced = run(dir, "join\ntick\nframe\n", loader, "-Djourneymap_diorama.forceHide=true");
		assertTrue(last(forced, "frame").contains("Diorama minimap hidden"), forced);
	}
}
