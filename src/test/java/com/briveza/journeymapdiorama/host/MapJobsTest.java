/*
 * Drives the fullscreen map through host sessions, once per loader, and checks the printed answers
 * for the 3D button, frames, grid, waypoint markers, the block under the cursor, dragging and
 * in-world waypoints. Screen positions are in device pixels, twice the GUI pixels. The 3D view's
 * centre sits at v -42, which is 0 * 0.8 - 70 * 0.6.
 */
package com.briveza.journeymapdiorama.host;

import static com.briveza.journeymapdiorama.host.HostRun.answers;
import static com.briveza.journeymapdiorama.host.HostRun.last;
import static com.briveza.journeymapdiorama.host.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** J5-J10 and J14 of shared/JOBS.md: the 3D map in JourneyMap's fullscreen map, on both loaders. */
class MapJobsTest {
	@TempDir
	Path dir;

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j5ThreeDButton(String loader) throws Exception {
		String out = run(dir, "join\nopen map\nclick 3D\nclick 3D\nclick 3D\nmap type topo\ntick 2\nclick 3D\nframe\n"
				+ "config ui.showButton false\ntick\nopen map\n", loader);
		assertTrue(answers(out, "open map").get(0).contains("underground, 3D (off)]"), out);
		// Three clicks toggle on, off and on; after the switch to the topo map the fourth click
		// finds the button disabled while still on, and the frame falls back to the flat topo map.
		assertEquals(List.of("pressed 3D (on)", "pressed 3D (off)", "pressed 3D (on)", "3D (on) is disabled"), answers(out, "click 3D"));
		assertTrue(last(out, "frame").startsWith("flat map: topo"), out);
		// With ui.showButton false, a reopened map shows no 3D button at all.
		assertFalse(last(out, "open map").contains("3D"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j6DioramaDrawsTheView(String loader) throws Exception {
		// The Diorama view stays at zoom 1.00 across map types: underground 3 is layer y 62, night
		// adds shading, and the End draws the surface without it.
		String out = run(dir, "join\nopen map\ntick\nframe\nclick 3D\ntick\nframe\nmap type underground 3\ntick\nframe\nmap type night\ntick\nframe\n"
				+ "join minecraft:the_end\ntick\nframe\n", loader);
		List<String> frames = answers(out, "frame");
		assertTrue(frames.get(0).startsWith("flat map: day, centre 0.0 0.0, zoom 1024"), out);
		assertTrue(frames.get(1).startsWith("3D: Diorama view centre 0.0 -42.0, zoom 1.00, surface\n"), out);
		assertTrue(frames.get(2).startsWith("3D: Diorama view centre 0.0 -42.0, zoom 1.00, cave layer y 62\n"), out);
		assertTrue(frames.get(3).startsWith("3D: Diorama view centre 0.0 -42.0, zoom 1.00, surface, night shading 1.0\n"), out);
		assertTrue(frames.get(4).startsWith("3D: Diorama view centre 0.0 -42.0, zoom 1.00, surface\n"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j7GridFollowsTheGroundOrTheSlice(String loader) throws Exception {
		String out = run(dir, "join\nopen map\nclick 3D\ngrid on\nmap zoom 256\ntick\nframe\nmap zoom 64\ntick\nframe\nmap zoom 4\ntick\nframe\n"
				+ "map zoom 256\nmap type underground -2\ntick\nframe\n", loader);
		List<String> frames = answers(out, "frame");
		// Zoom 256 draws grid segments in two colours, 64 in one, and 4 draws no grid.
		assertTrue(frames.get(0).contains("segments in 2 colours"), out);
		assertTrue(frames.get(1).contains("segments in 1 colours"), out);
		assertFalse(frames.get(2).contains("grid"), out);
		// The slice at y -18 lies 82 blocks below the ground at 64: 82 * cos 0.6 * zoom 0.5 = 24.6 pixels lower on screen.
		assertEquals(gridTop(frames.get(0)) + 24.6, gridTop(frames.get(3)), 0.05, out);
	}

	/**
	 * Reads the first screen y of the grid range that a frame reports.
	 */
	private static double gridTop(String frame) {
		Matcher matcher = Pattern.compile("screen y (-?[0-9.]+) to").matcher(frame);
		assertTrue(matcher.find(), frame);
		return Double.parseDouble(matcher.group(1));
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j8MarkersStandOnTheGround(String loader) throws Exception {
		String out = run(dir, "join\njm add Home 10 64 10\nopen map\ntick\nframe\nclick 3D\ntick\nframe\nground 10 10 80\ntick\nframe\n", loader);
		List<String> frames = answers(out, "frame");
		// Flat, Home at 10, 10 sits at 2 device pixels a block from the centre: 960 + 20, 540 +
		// 20.
		assertTrue(frames.get(0).contains("waypoint Home at 980.0 560.0"), out);
		// v = 10 * 0.8 - 64 * 0.6 = -30.4 against the centre's -42: (270 + 11.6) * 2 device pixels.
		assertTrue(frames.get(1).contains("waypoint Home at 980.0 563.2"), out);
		// Ground at 80 lifts the marker: v = 10 * 0.8 - 80 * 0.6 = -40, two above -42, so (270 +
		// 2) * 2 = 544.
		assertTrue(frames.get(2).contains("waypoint Home at 980.0 544.0"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j9BlockUnderTheCursor(String loader) throws Exception {
		// The same screen point hits block 0 63 0 on the flat map and 0 63 -4 in 3D.
		String out = run(dir, "join\nopen map\ntick\nhover 960 540\nclick 3D\ntick\nhover 960 540\nhover 10 10\nhover -4 540\n", loader);
		assertEquals(List.of("block under 960 540: 0 63 0", "block under 960 540: 0 63 -4"), answers(out, "hover 960 540"));
		// Outside Diorama's chunks nothing is hit, and off the 3D map nothing is asked: JourneyMap's own answer stands.
		assertEquals("block under 10 10: -475 63 -265", last(out, "hover 10 10"));
		assertEquals("block under -4 540: -482 63 0", last(out, "hover -4 540"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j10DraggingTheTiltedMap(String loader) throws Exception {
		String out = run(dir, "join\nopen map\ntick\ndrag 0 40\nclick 3D\ntick\ndrag 0 40\n", loader);
		// The 40-pixel drag is 20 GUI pixels. On the flat map that moves the centre 20 blocks. In
		// 3D at zoom 1.00 it is 20 of v, which is z * 0.8, so z moves 25: -20 - 25 = -45.
		assertEquals(List.of("map centre 0.00 -20.00", "map centre 0.00 -45.00"), answers(out, "drag 0 40"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j14InWorldWaypointsHiddenWhileTheGateIsUp(String loader) throws Exception {
		// In-world waypoints are left out of the frame while the gate is up and are drawn once
		// ui.showButton false lowers it.
		String out = run(dir, "join\ndio add Camp 3 64 3\ntick\nframe\nconfig ui.showButton false\ntick\nframe\n", loader);
		assertFalse(answers(out, "frame").get(0).contains("in-world"), out);
		assertTrue(last(out, "frame").contains("Diorama in-world waypoint Camp at 3 64 3"), out);
	}
}
