// Stand-in for JourneyMap's CommonEventRegistry (JourneyMap is not served).
package journeymap.api.v2.common.event;

import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class CommonEventRegistry {
	public static final Event<WaypointEvent> WAYPOINT_EVENT = new Event<>();

	private CommonEventRegistry() {
	}
}
