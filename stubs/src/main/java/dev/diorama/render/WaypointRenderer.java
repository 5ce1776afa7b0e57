// Stand-in for Diorama's in-world waypoint renderer (Diorama is not served): each frame it draws the waypoints of the
// player's dimension on its active map.
package dev.diorama.render;

import dev.diorama.Maps;
import dev.diorama.waypoint.Waypoint;
import dev.diorama.waypoint.WaypointStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class WaypointRenderer {
	private WaypointRenderer() {
	}

	public static void render(GuiGraphicsExtractor graphics) {
		String dimension = Minecraft.getInstance().level.dimension().toString();
		for (Waypoint waypoint : WaypointStore.get().all()) {
			if (waypoint.visible && waypoint.dimension.equals(dimension) && (waypoint.map == null || waypoint.map.equals(Maps.get().active(dimension)))) {
				graphics.record("Diorama in-world waypoint " + waypoint.name + " at " + waypoint.x + " " + waypoint.y + " " + waypoint.z);
			}
		}
	}
}
