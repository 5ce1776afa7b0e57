// Stand-in for JourneyMap's WaypointFactory (JourneyMap is not served): a new waypoint in JourneyMap's default group.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WaypointFactory {
	private WaypointFactory() {
	}

	public static Waypoint createWaypoint(String modId, BlockPos pos, String name, ResourceKey<Level> dimension, boolean persistent) {
		return new Waypoint(name, pos.getX(), pos.getY(), pos.getZ(), dimension.toString(), "journeymap_default", persistent);
	}
}
