// Stand-in for JourneyMap's API waypoint (JourneyMap is not served): a named position in one or more dimensions, with a
// colour, a group, and custom data that other mods may attach.
package journeymap.api.v2.common.waypoint;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class Waypoint {
	private final String guid;
	private String name;
	private int x;
	private int y;
	private int z;
	private Set<String> dimensions = new TreeSet<>();
	private String primaryDimension;
	private int color = 0xffffff;
	private boolean enabled = true;
	private final String groupId;
	private final boolean persistent;
	private final Map<String, String> customData = new HashMap<>();

	public Waypoint(String name, int x, int y, int z, String dimension, String groupId, boolean persistent) {
		this.guid = UUID.randomUUID().toString();
		this.name = name;
		setPos(x, y, z);
		dimensions.add(dimension);
		primaryDimension = dimension;
		this.groupId = groupId;
		this.persistent = persistent;
	}

	/** A copy, as JourneyMap hands out and stores. */
	public Waypoint(Waypoint other) {
		guid = other.guid;
		name = other.name;
		setPos(other.x, other.y, other.z);
		dimensions = new TreeSet<>(other.dimensions);
		primaryDimension = other.primaryDimension;
		color = other.color;
		enabled = other.enabled;
		groupId = other.groupId;
		persistent = other.persistent;
		customData.putAll(other.customData);
	}

	public String getGuid() {
		return guid;
	}

	public String getId() {
		return guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Set<String> getDimensions() {
		return dimensions;
	}

	public void setDimensions(Set<String> dimensions) {
		this.dimensions = new TreeSet<>(dimensions);
	}

	public String getPrimaryDimension() {
		return primaryDimension;
	}

	public void setPrimaryDimension(String dimension) {
		primaryDimension = dimension;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getCustomData(String key) {
		return customData.get(key);
	}

	public void setCustomData(String key, String value) {
		customData.put(key, value);
	}

	@Override
	public String toString() {
		return name + " at " + x + " " + y + " " + z + " in " + primaryDimension + (customData.isEmpty() ? "" : " " + customData);
	}
}
