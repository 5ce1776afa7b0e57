// Stand-in for NeoForge's ModList (NeoForge is not served): the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
	private static ModList instance;
	private final Set<String> mods;

	private ModList(Set<String> mods) {
		this.mods = Set.copyOf(mods);
	}

	public static ModList get() {
		return instance;
	}

	/** Set once by the loader. */
	public static void of(Set<String> mods) {
		instance = new ModList(mods);
	}

	public boolean isLoaded(String modId) {
		return mods.contains(modId);
	}
}
