/*
 * Tests the engine that keeps JourneyMap and Diorama waypoints in step, through session start,
 * Diorama polls and JourneyMap events. Each test builds its own SyncEngine and calls beginSession
 * first, then feeds polls and events in a fixed order, because each expected result depends on the
 * links and pending work that earlier calls left behind. The ops are compared with assertEquals,
 * so the tests rely on waypoints built from equal arguments comparing equal.
 */
package com.briveza.journeymapdiorama.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SyncEngineTest {
	static final String OVERWORLD = "minecraft:overworld";
	/**
	 * The active-map table passed to every session start and poll: the overworld shows Diorama map
	 * "main".
	 */
	static final Map<String, String> MAIN = Map.of(OVERWORLD, "main");

	/**
	 * link is the uuid of the linked Diorama waypoint, or "" when unlinked; map is "" when there
	 * is no Diorama map yet.
	 */
	static JmWaypoint jm(String guid, String name, int x, String link, String map) {
		return new JmWaypoint(guid, name, x, 64, 0, OVERWORLD, 0xffffff, true, "", true, false, link, map);
	}

	/**
	 * Initials stay "N" and kind stays manual, so a JourneyMap edit mirrored back can be checked
	 * to keep Diorama-only fields.
	 */
	static DioramaWaypoint dio(String uuid, String name, int x, String map) {
		return new DioramaWaypoint(uuid, name, "N", x, 64, 0, OVERWORLD, -1, true, "", DioramaWaypoint.KIND_MANUAL, map);
	}

	@Test
	void sessionStartLinksAdoptsCreatesAndHoldsDeletes() {
		SyncEngine engine = new SyncEngine();
		SessionPlan plan = engine.beginSession(
				List.of(jm("a", "Linked", 1, "u1", "main"), jm("b", "Gone", 2, "u2", "main"), jm("c", "Same", 3, "", ""),
						jm("d", "OnlyJm", 4, "", "")),
				List.of(dio("u1", "Linked", 1, "main"), dio("u3", "Same", 3, "main"), dio("u4", "OnlyDio", 5, "main")), MAIN);

		assertEquals("u1", engine.mapping().uuidForGuid("a"));
		assertEquals(1, engine.pendingDeleteCount());
		// The adopted waypoint is linked, then given the Diorama map it now belongs to.
		assertEquals(List.of(new JmOp.Link("c", "u3", "main"), new JmOp.Update("c", jm("c", "Same", 3, "u3", "main")),
				new JmOp.Create("u4", Conversion.fromDiorama(dio("u4", "OnlyDio", 5, "main"), "", "u4"))), plan.jmOps());
		// The upsert's uuid is chosen by the engine, so the snapshot below reads it back instead
		// of naming one.
		DioramaOp.Upsert upsert = assertInstanceOf(DioramaOp.Upsert.class, plan.dioramaOps().get(0));
		assertEquals(1, plan.dioramaOps().size());
		assertEquals("OnlyJm", upsert.value().name());
		assertEquals("main", upsert.value().map());
		// This pending create is u4's JourneyMap create; recordJmCreated ends it, as the last test
		// shows.
		assertEquals(1, engine.pendingCreateCount());

		// The held delete survives the first poll and becomes a JourneyMap delete on the next, where no update is sent again.
		List<DioramaWaypoint> snapshot = List.of(dio("u1", "Linked", 1, "main"), dio("u3", "Same", 3, "main"), dio("u4", "OnlyDio", 5, "main"),
				dio(upsert.uuid(), "OnlyJm", 4, "main"));
		assertFalse(engine.onDioramaPoll(snapshot, MAIN).jmOps().contains(new JmOp.Delete("b")));
		assertEquals(List.of(new JmOp.Delete("b")), engine.onDioramaPoll(snapshot, MAIN).jmOps());
	}

	@Test
	void heldDeleteIsRelinkedWhenItsWaypointComesBack() {
		SyncEngine engine = new SyncEngine();
		// u2 is absent at start, so b's delete is held instead of being sent.
		engine.beginSession(List.of(jm("b", "Back", 2, "u2", "main")), List.of(), MAIN);
		// The poll that brings u2 back yields no ops and clears the held delete.
		assertTrue(engine.onDioramaPoll(List.of(dio("u2", "Back", 2, "main")), MAIN).jmOps().isEmpty());
		assertEquals("u2", engine.mapping().uuidForGuid("b"));
		assertEquals(0, engine.pendingDeleteCount());
	}

	@Test
	void pollsMirrorEditsAndDeletesButLeaveOtherMapsAlone() {
		SyncEngine engine = new SyncEngine();
		engine.beginSession(List.of(jm("a", "Home", 1, "u1", "main"), jm("o", "Far", 9, "u9", "other")),
				List.of(dio("u1", "Home", 1, "main")), MAIN);
		// The result is ignored; this poll only sets the state that the next poll, which moves u1
		// from x 1 to 7, is compared against.
		engine.onDioramaPoll(List.of(dio("u1", "Home", 1, "main")), MAIN);

		JmOp.Update update = assertInstanceOf(JmOp.Update.class, engine.onDioramaPoll(List.of(dio("u1", "Home", 7, "main")), MAIN).jmOps().get(0));
		assertEquals(7, update.value().x());
		// Waypoint o lives on Diorama map "other": its absence from the active map is no delete, nor is its JourneyMap delete sent.
		assertEquals(List.of(new JmOp.Delete("a")), engine.onDioramaPoll(List.of(), MAIN).jmOps());
		assertEquals(SessionPlan.EMPTY, engine.onJmEvent(jm("o", "Far", 9, "u9", "other"), JmEventType.DELETED));
		assertEquals("delete on another Diorama map is left to that map", engine.lastSkipReason());
	}

	@Test
	void jmEventsAreMirroredOnceAndEchoesIgnored() {
		SyncEngine engine = new SyncEngine();
		engine.beginSession(List.of(jm("a", "Home", 1, "u1", "main")), List.of(dio("u1", "Home", 1, "main")), MAIN);
		engine.onDioramaPoll(List.of(dio("u1", "Home", 1, "main")), MAIN);

		// The update planned from a Diorama edit comes back as a JourneyMap event: an echo.
		JmOp.Update update = (JmOp.Update) engine.onDioramaPoll(List.of(dio("u1", "Home", 5, "main")), MAIN).jmOps().get(0);
		assertEquals(SessionPlan.EMPTY, engine.onJmEvent(update.value(), JmEventType.UPDATE));
		// While this flag is set, even a real change (x 6) is not mirrored. It must be cleared
		// again, or the same event on the next step would be dropped too.
		engine.setApplyingJm(true);
		assertEquals(SessionPlan.EMPTY, engine.onJmEvent(jm("a", "Home", 6, "u1", "main"), JmEventType.UPDATE));
		engine.setApplyingJm(false);

		SessionPlan moved = engine.onJmEvent(jm("a", "Home", 6, "u1", "main"), JmEventType.UPDATE);
		DioramaOp.Upsert upsert = assertInstanceOf(DioramaOp.Upsert.class, moved.dioramaOps().get(0));
		assertEquals(6, upsert.value().x());
		// JourneyMap's waypoint carries no initials, so the upsert keeps the Diorama waypoint's
		// "N".
		assertEquals("N", upsert.value().initials());
		// The same event again yields nothing, since the x 6 position was already mirrored.
		assertEquals(SessionPlan.EMPTY, engine.onJmEvent(jm("a", "Home", 6, "u1", "main"), JmEventType.UPDATE));
		assertEquals(List.of(new DioramaOp.Delete("u1")), engine.onJmEvent(jm("a", "Home", 6, "u1", "main"), JmEventType.DELETED).dioramaOps());
		// A death waypoint is not mirrored.
		assertEquals(SessionPlan.EMPTY, engine.onJmEvent(new JmWaypoint("x", "Died", 0, 0, 0, OVERWORLD, 0, true, "", true, true, ""), JmEventType.CREATE));
	}

	@Test
	void recordedCreateEndsThePendingCreate() {
		SyncEngine engine = new SyncEngine();
		engine.beginSession(List.of(), List.of(dio("u4", "New", 5, "main")), MAIN);
		// The poll does not plan a second create while u4's create is pending.
		assertTrue(engine.onDioramaPoll(List.of(dio("u4", "New", 5, "main")), MAIN).jmOps().isEmpty());
		JmWaypoint created = jm("g4", "New", 5, "u4", "main");
		// Recording the create links g4 to u4 and stores its fingerprint. Without this record the
		// pending create would not end.
		engine.recordJmCreated("g4", "u4", created);
		assertEquals(0, engine.pendingCreateCount());
		assertEquals("g4", engine.mapping().guidForUuid("u4"));
		assertEquals(created.fingerprint(), engine.jmFingerprint("g4"));
		assertTrue(engine.onDioramaPoll(List.of(dio("u4", "New", 5, "main")), MAIN).jmOps().isEmpty());
	}
}
