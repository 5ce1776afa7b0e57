// Stand-in for Diorama's maps (Diorama is not served): each dimension has an active map, "main" until switched.
package dev.diorama;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Maps {
	private static final Maps INSTANCE = new Maps();
	private static final Set<String> KNOWN = new HashSet<>();
	private final Map<String, String> active = new HashMap<>();

	private Maps() {
	}

	public static Maps get() {
		return INSTANCE;
	}

	public String active(String dimension) {
		return active.getOrDefault(dimension, "main");
	}

	public void setActive(String dimension, String map) {
		active.put(dimension, noted(map));
	}

	/** The map with this id, noted as known; null for a blank id. */
	public static String noted(String id) {
		if (id == null || id.isBlank()) return null;
		KNOWN.add(id);
		return id;
	}

	public static String id(String map) {
		return map == null ? "" : map;
	}
}
