// Stand-in for Diorama's waypoint store (Diorama is not served): the world's waypoints, kept while the world is left and
// joined again; none outside a world.
package dev.diorama.waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;

public class WaypointStore {
	private static final WaypointStore WORLD = new WaypointStore();
	private final List<Waypoint> waypoints = new ArrayList<>();

	public static WaypointStore get() {
		return Minecraft.getInstance().level == null ? null : WORLD;
	}

	public List<Waypoint> all() {
		return List.copyOf(waypoints);
	}

	public void addAll(Collection<Waypoint> added) {
		waypoints.addAll(added);
		changed();
	}

	public void remove(Waypoint waypoint) {
		waypoints.remove(waypoint);
		changed();
	}

	/** Diorama saves its store here after edits; the stand-in keeps its waypoints in memory, so there is nothing to write. */
	public void changed() {
	}
}
