// Stand-in for Minecraft's InputConstants (the game is not served): keys by their save names, one instance a name.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
	private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
	public static final Key UNKNOWN = getKey("key.keyboard.unknown");

	private InputConstants() {
	}

	/** The key saved under this name, e.g. key.keyboard.m. */
	public static Key getKey(String name) {
		return KEYS.computeIfAbsent(name, Key::new);
	}

	public static final class Key {
		private final String name;

		private Key(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
