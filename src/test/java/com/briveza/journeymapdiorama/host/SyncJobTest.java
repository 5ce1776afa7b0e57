/*
 * Checks the two-way waypoint sync through host sessions on both loaders. Adds, moves and deletes
 * on either side reach the other within 20 to 40 ticks without duplicates. Waypoints added on
 * another Diorama map, added while sync is off, or added across a leave and rejoin are each
 * mirrored exactly once.
 */
package com.briveza.journeymapdiorama.host;

import static com.briveza.journeymapdiorama.host.HostRun.answers;
import static com.briveza.journeymapdiorama.host.HostRun.count;
import static com.briveza.journeymapdiorama.host.HostRun.last;
import static com.briveza.journeymapdiorama.host.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** J16 of shared/JOBS.md: the waypoint sync, on both loaders. */
class SyncJobTest {
	@TempDir
	Path dir;

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j16WaypointsFollowBothWays(String loader) throws Exception {
		String out = run(dir, "join\ntick 20\njm add Home 10 64 10\ndio add Camp 3 64 3\ntick 20\njm list\ndio list\n"
				+ "jm move Home 11 64 11\ndio move Camp 4 64 4\ntick 20\njm list\ndio list\njm del Home\ndio del Camp\ntick 40\njm list\ndio list\n"
				+ "dio add Camp 4 64 4\ntick 40\njm list\n", loader);
		List<String> jm = answers(out, "jm list");
		List<String> diorama = answers(out, "dio list");
		assertTrue(jm.get(0).contains("JourneyMap waypoint Camp at 3 64 3"), out);
		// Diorama shows the mirrored Home with the initials H.
		assertTrue(diorama.get(0).contains("Diorama waypoint Home (H) at 10 64 10"), out);
		assertTrue(jm.get(1).contains("JourneyMap waypoint Camp at 4 64 4"), out);
		assertTrue(diorama.get(1).contains("Diorama waypoint Home (H) at 11 64 11"), out);
		// Two entries on each side after the moves: the copies were updated, not added again.
		assertEquals(2, count(jm.get(1), "JourneyMap waypoint "), out);
		assertEquals(2, count(diorama.get(1), "Diorama waypoint "), out);
		// After both deletes JourneyMap lists nothing and Diorama lists no waypoint.
		assertEquals("", jm.get(2), out);
		assertFalse(diorama.get(2).contains("Diorama waypoint "), out);
		// A waypoint added again after its delete is mirrored again.
		assertTrue(jm.get(3).contains("JourneyMap waypoint Camp at 4 64 4"), out);
	}

	@ParameterizedTest
	@ValueSource(strings = {"neoforge", "fabric"})
	void j16OtherMapsPausesAndNewSessionsKeepTheLinks(String loader) throws Exception {
		String out = run(dir, "join\ntick 20\ndio map other\ndio add Far 50 64 50\ntick 40\ndio map main\ntick 40\njm list\n"
				+ "config sync.enabled false\ndio add Paused 1 64 1\ntick 40\njm list\nconfig sync.enabled true\ntick 40\njm list\n"
				+ "tick 10\nleave\ntick\njoin\ndio add Late 2 64 2\ntick 10\njm list\ntick 10\njm list\ndio list\n", loader);
		List<String> jm = answers(out, "jm list");
		// Far, added on the other map, is in JourneyMap after the switch back; Paused, added with
		// sync off, appears only once sync is re-enabled.
		assertTrue(jm.get(0).contains("JourneyMap waypoint Far at 50 64 50"), out);
		assertFalse(jm.get(1).contains("Paused"), out);
		// Leaving ended the session: the new one starts 20 ticks after joining, and keeps the links.
		assertFalse(jm.get(3).contains("Late"), out);
		// Two lists later, Far and Paused are each still there once, so the new session reused the
		// links instead of copying again.
		for (String list : List.of(jm.get(2), jm.get(4))) {
			assertEquals(1, count(list, "waypoint Paused "), out);
			assertEquals(1, count(list, "waypoint Far "), out);
		}
		// By 20 ticks after joining, Late is mirrored, and Diorama ends with Far, Paused and Late.
		assertEquals(1, count(jm.get(4), "waypoint Late "), out);
		assertEquals(3, count(last(out, "dio list"), "Diorama waypoint "), out);
	}
}
