// Stand-in for Minecraft's KeyMapping (the game is not served): a named action bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
	/** Every mapping made, whether or not the options list it. */
	public static final List<KeyMapping> ALL = new ArrayList<>();

	private final String name;
	private InputConstants.Key key;

	public KeyMapping(String name, InputConstants.Key key) {
		this.name = name;
		this.key = key;
		ALL.add(this);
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

	/** The game rebuilds its key-press lookup here; the stand-in host presses no keys, so it has none to rebuild. */
	public static void resetMapping() {
	}
}
