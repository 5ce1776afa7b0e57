/*
 * Drives FabricConfig and DioramaGate directly, without a running host. The first test loads a
 * JSON file that sets only ui.showButton, then rewrites it twice. It expects reloadIfChanged to
 * report no change and keep the loaded values both for broken JSON and for a file whose values
 * match those already loaded. The second test raises and lowers the gate and checks that the first
 * Diorama key is unbound and in-world waypoints are hidden only while the gate is up.
 */
package com.briveza.jmdiorama.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briveza.journeymapdiorama.client.InWorldWaypoints;
import com.mojang.blaze3d.platform.InputConstants;

import dev.diorama.DioramaClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricConfigGateTest {
	@Test
	void brokenOrUntouchedEditsKeepTheValues(@TempDir Path dir) throws Exception {
		FabricLoader.of(Set.of(), dir);
		Path file = dir.resolve("journeymap_diorama.json");
		Files.writeString(file, "{\"ui\": {\"showButton\": false}}");
		FabricConfig.load();
		assertFalse(FabricConfig.showButton());
		assertTrue(FabricConfig.syncEnabled());

		Files.writeString(file, "{broken");
		// Moving the modification time ahead keeps the rewrite from sharing the first write's time
		// even when both writes land in the same timestamp step; the next edit goes further ahead
		// for the same reason.
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 2000));
		assertFalse(FabricConfig.reloadIfChanged());
		assertFalse(FabricConfig.showButton());

		Files.writeString(file, "{\"ui\": {\"showButton\": false}, \"sync\": {\"enabled\": true}}");
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 4000));
		assertFalse(FabricConfig.reloadIfChanged());
	}

	@Test
	void gateRestoresTheUsersOwnBindings() {
		KeyMapping open = DioramaClient.KEY_MAPPINGS.get(0);
		open.setKey(InputConstants.getKey("key.keyboard.j"));
		DioramaGate.setEntryAvailable(true);
		assertSame(InputConstants.UNKNOWN, open.getKey());
		assertTrue(InWorldWaypoints.hidden());
		DioramaGate.setEntryAvailable(false);
		assertEquals("key.keyboard.j", open.saveString());
		assertEquals("key.keyboard.n", DioramaClient.KEY_MAPPINGS.get(1).saveString());
		assertFalse(InWorldWaypoints.hidden());
	}
}
