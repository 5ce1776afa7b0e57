// Stand-in for Fabric's FabricLoader (Fabric is not served): the loaded mods and the config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
	private static FabricLoader instance;
	private final Set<String> mods;
	private final Path configDir;

	private FabricLoader(Set<String> mods, Path configDir) {
		this.mods = Set.copyOf(mods);
		this.configDir = configDir;
	}

	public static FabricLoader getInstance() {
		return instance;
	}

	/** Set once by the loader. */
	public static void of(Set<String> mods, Path configDir) {
		instance = new FabricLoader(mods, configDir);
	}

	public boolean isModLoaded(String modId) {
		return mods.contains(modId);
	}

	public Path getConfigDir() {
		return configDir;
	}
}
