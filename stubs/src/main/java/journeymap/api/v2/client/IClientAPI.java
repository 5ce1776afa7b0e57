// Stand-in for JourneyMap's client API v2 (JourneyMap is not served): the waypoint calls a plugin makes. JourneyMap hands
// its implementation (journeymap.client.api.ClientAPI) to each plugin.
package journeymap.api.v2.client;

import java.util.List;

import journeymap.api.v2.common.waypoint.Waypoint;

public interface IClientAPI {
	List<Waypoint> getAllWaypoints();

	/** Adds the waypoint, or updates the stored one with its guid. */
	void addWaypoint(String modId, Waypoint waypoint);

	void removeWaypoint(String modId, Waypoint waypoint);

	Waypoint getWaypoint(String modId, String guid);

	String getWorldId();
}
