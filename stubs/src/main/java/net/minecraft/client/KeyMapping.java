// Stand-in for Minecraft's KeyMapping (the game is not served): a named action bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
	/** Every mapping made, whether or not the options list it. */
	public static final List<KeyMapping> ALL = new ArrayList<>();
	private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

	private final String name;
	private InputConstants.Key key;

	public KeyMapping(String name, InputConstants.Key key) {
		this.name = name;
		this.key = key;
		ALL.add(this);
		resetMapping();
	}

	public String getName() {
		return name;
	}

	public InputConstants.Key getKey() {
		return key;
	}

	public void setKey(InputConstants.Key key) {
		this.key = key;
	}

	public String saveString() {
		return key.getName();
	}

	/** The mapping a pressed key triggers, or null. */
	public static KeyMapping byKey(InputConstants.Key key) {
		return MAP.get(key);
	}

	/** Rebuilds the key lookup from the current bindings. */
	public static void resetMapping() {
		MAP.clear();
		for (KeyMapping mapping : ALL) {
			if (mapping.key != InputConstants.UNKNOWN) MAP.putIfAbsent(mapping.key, mapping);
		}
	}
}
