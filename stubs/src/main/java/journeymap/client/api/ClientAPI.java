// Stand-in for JourneyMap's client API implementation (JourneyMap is not served): its waypoint store, kept as copies, which
// fires WAYPOINT_EVENT on each create, update and delete, whether the user or a plugin made it. It adds the jm command.
package journeymap.client.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.waypoint.Waypoint;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

public final class ClientAPI implements IClientAPI {
	public static final ClientAPI INSTANCE = new ClientAPI();
	private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();

	private ClientAPI() {
	}

	@Override
	public List<Waypoint> getAllWaypoints() {
		List<Waypoint> copies = new ArrayList<>();
		waypoints.values().forEach(waypoint -> copies.add(new Waypoint(waypoint)));
		return copies;
	}

	@Override
	public void addWaypoint(String modId, Waypoint waypoint) {
		Waypoint stored = new Waypoint(waypoint);
		boolean update = waypoints.put(stored.getGuid(), stored) != null;
		CommonEventRegistry.WAYPOINT_EVENT.invoke(new WaypointEvent(new Waypoint(stored), update ? WaypointEvent.Context.UPDATE : WaypointEvent.Context.CREATE));
	}

	@Override
	public void removeWaypoint(String modId, Waypoint waypoint) {
		Waypoint removed = waypoints.remove(waypoint.getGuid());
		if (removed != null) CommonEventRegistry.WAYPOINT_EVENT.invoke(new WaypointEvent(removed, WaypointEvent.Context.DELETED));
	}

	@Override
	public Waypoint getWaypoint(String modId, String guid) {
		Waypoint waypoint = waypoints.get(guid);
		return waypoint == null ? null : new Waypoint(waypoint);
	}

	@Override
	public String getWorldId() {
		return Minecraft.getInstance().level == null ? null : "stand-in world";
	}

	private Waypoint named(String name) {
		return waypoints.values().stream().filter(waypoint -> waypoint.getName().equals(name)).findFirst()
				.map(Waypoint::new).orElseThrow(() -> new IllegalArgumentException("no JourneyMap waypoint " + name));
	}

	/** jm add NAME X Y Z [DIM], jm move NAME X Y Z, jm del NAME, jm list: the user's edits in JourneyMap. */
	public static void addCommands() {
		Main.COMMANDS.put("jm", words -> {
			switch (words[1]) {
				case "add" -> {
					String dimension = words.length > 6 ? words[6] : Minecraft.getInstance().level.dimension().toString();
					INSTANCE.addWaypoint("journeymap", new Waypoint(words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]),
							Integer.parseInt(words[5]), dimension, "journeymap_default", true));
				}
				case "move" -> {
					Waypoint waypoint = INSTANCE.named(words[2]);
					waypoint.setPos(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
					INSTANCE.addWaypoint("journeymap", waypoint);
				}
				case "del" -> INSTANCE.removeWaypoint("journeymap", INSTANCE.named(words[2]));
				default -> { }
			}
			INSTANCE.waypoints.values().forEach(waypoint -> System.out.println("JourneyMap waypoint " + waypoint));
		});
	}
}
