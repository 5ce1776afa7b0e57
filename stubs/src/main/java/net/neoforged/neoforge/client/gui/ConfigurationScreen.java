// Stand-in for NeoForge's ConfigurationScreen (NeoForge is not served): lists a mod's config entries by translation key.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
	private final ModContainer container;

	public ConfigurationScreen(ModContainer container, Screen parent) {
		super(container.getModId() + " configuration");
		this.container = container;
	}

	/** The entries as the screen lists them: translation key, path and value. */
	public String entries() {
		StringBuilder out = new StringBuilder();
		for (ModConfig config : container.configs) {
			for (ModConfigSpec.BooleanValue value : config.spec().values()) {
				out.append(value.translation()).append(" (").append(value.path()).append(") = ").append(value.get()).append('\n');
			}
		}
		return out.toString();
	}
}
