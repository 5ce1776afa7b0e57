// Stand-in for NeoForge's ModContainer (NeoForge is not served): a mod's configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final Map<Class<?>, Object> extensionPoints = new HashMap<>();
	public final List<ModConfig> configs = new ArrayList<>();

	public ModContainer(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return modId;
	}

	/** Registers the config and loads it from its file, writing the file from the spec first where needed. */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		ModConfig config = new ModConfig(type, spec, this);
		config.load();
		configs.add(config);
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		extensionPoints.put(point, extension);
	}

	public <T> T extensionPoint(Class<T> point) {
		return point.cast(extensionPoints.get(point));
	}
}
