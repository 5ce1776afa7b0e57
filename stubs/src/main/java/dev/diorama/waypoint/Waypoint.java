// Stand-in for Diorama's waypoint (Diorama is not served).
package dev.diorama.waypoint;

import java.util.UUID;

public class Waypoint {
	public enum Kind {
		MANUAL, DEATH, TEMPORARY, WAYSTONE, BED
	}

	public UUID id;
	public Kind kind;
	public String folder;
	public long created;
	public String name;
	public String initials;
	public int x;
	public int y;
	public int z;
	public String dimension;
	public int color;
	public boolean visible;
	/** The Diorama map it belongs to. */
	public String map;

	@Override
	public String toString() {
		return name + " (" + initials + ") at " + x + " " + y + " " + z + " in " + dimension + " on map " + map + ", id " + id;
	}
}
