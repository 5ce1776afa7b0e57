/*
 * Runs JourneyMapDioramaSync against a level, player and JourneyMap client API set up in-process,
 * with one manual Diorama waypoint. The sync first creates a JourneyMap copy tagged with the
 * Diorama id under the custom data key diorama. After that copy is removed with no event, the next
 * Diorama edit recreates it with the new x and the same tag. Events for waypoints in the temp and
 * death groups are not mirrored into Diorama, while one whose tag is not a UUID is taken in as a
 * new waypoint.
 */
package com.briveza.journeymapdiorama.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.diorama.waypoint.Waypoint;
import dev.diorama.waypoint.WaypointStore;

import java.util.List;
import java.util.UUID;

import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.client.api.ClientAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.Test;

class SyncBranchesTest {
	static final String OVERWORLD = "minecraft:overworld";

	static void ticks(Minecraft minecraft, int count) {
		for (int tick = 0; tick < count; tick++) JourneyMapDioramaSync.tick(minecraft);
	}

	static journeymap.api.v2.common.waypoint.Waypoint jm(String name, String group) {
		// Every JourneyMap waypoint built here sits at 1, 64, 1 in the overworld; only the name
		// and group vary.
		return new journeymap.api.v2.common.waypoint.Waypoint(name, 1, 64, 1, OVERWORLD, group, true);
	}

	@Test
	void vanishedWaypointsComeBackAndOddOnesAreHandled() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.level = new Level(ResourceKey.create(Registries.DIMENSION, Identifier.parse(OVERWORLD)), new DimensionType(false, false));
		minecraft.player = new LocalPlayer(0, 70, 0);
		JourneyMapDioramaSync.install(ClientAPI.INSTANCE);
		Waypoint camp = new Waypoint();
		camp.id = UUID.randomUUID();
		camp.kind = Waypoint.Kind.MANUAL;
		camp.name = "Camp";
		camp.dimension = OVERWORLD;
		camp.map = "main";
		WaypointStore store = WaypointStore.get();
		store.addAll(List.of(camp));
		// Twenty ticks give the sync time to run before the copy is read back.
		ticks(minecraft, 20);
		var created = ClientAPI.INSTANCE.getAllWaypoints().get(0);
		assertEquals(camp.id.toString(), created.getCustomData("diorama"));

		// Gone from JourneyMap without an event: the next edit in Diorama brings it back, linked.
		ClientAPI.INSTANCE.removeWaypoint("test", created);
		camp.x = 9;
		store.changed();
		ticks(minecraft, 20);
		var recreated = ClientAPI.INSTANCE.getAllWaypoints().get(0);
		assertEquals(9, recreated.getX());
		assertEquals(camp.id.toString(), recreated.getCustomData("diorama"));

		JourneyMapDioramaSync.onWaypointEvent(new WaypointEvent(jm("Temp", "journeymap_temp"), WaypointEvent.Context.CREATE));
		JourneyMapDioramaSync.onWaypointEvent(new WaypointEvent(jm("Died", "journeymap_death"), WaypointEvent.Context.CREATE));
		var odd = jm("Odd", "journeymap_default");
		odd.setCustomData("diorama", "not-a-uuid");
		JourneyMapDioramaSync.onWaypointEvent(new WaypointEvent(odd, WaypointEvent.Context.CREATE));
		assertEquals(List.of("Camp", "Odd"), store.all().stream().map(waypoint -> waypoint.name).toList());
		// The odd waypoint gets an id even though its tag was not a UUID.
		assertNotEquals(null, store.all().get(1).id);
	}
}
