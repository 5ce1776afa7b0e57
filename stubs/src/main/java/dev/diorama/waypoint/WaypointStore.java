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
	private int saves;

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

	/** Saves the store after its waypoints were edited in place. */
	public void changed() {
		saves++;
	}
}
