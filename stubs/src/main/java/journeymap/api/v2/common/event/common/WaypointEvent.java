// Stand-in for JourneyMap's WaypointEvent (JourneyMap is not served): what happened to which waypoint.
package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.waypoint.Waypoint;

public final class WaypointEvent {
	public enum Context {
		CREATE, UPDATE, DELETED, READ
	}

	private final Waypoint waypoint;
	private final Context context;

	public WaypointEvent(Waypoint waypoint, Context context) {
		this.waypoint = waypoint;
		this.context = context;
	}

	public Waypoint getWaypoint() {
		return waypoint;
	}

	public Context getContext() {
		return context;
	}
}
