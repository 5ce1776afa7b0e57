/*
 * Client-only entry point: the constructor wires setup and config-change handlers to the mod bus,
 * registers the client config with NeoForge's generic config screen, and hooks the per-tick
 * handler to the game event bus.
 */
package com.briveza.journeymapdiorama;

import com.briveza.journeymapdiorama.client.ClientEvents;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Entry point for the JourneyMap 3D map integration. Wires the mod's event handlers and registers its configuration.
 */
@Mod(value = JourneyMapDiorama.MODID, dist = Dist.CLIENT)
public final class JourneyMapDiorama {

	public static final String MODID = "journeymap_diorama";
	public static final Logger LOGGER = LogUtils.getLogger();

	public JourneyMapDiorama(IEventBus modBus, ModContainer container) {
		modBus.addListener(ClientEvents::onClientSetup);
		modBus.addListener(ClientEvents::onConfigChanged);
		container.registerConfig(ModConfig.Type.CLIENT, DioramaConfig.SPEC);
		// The cast makes ConfigurationScreen::new serve as the screen factory for the options
		// button.
		container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);

		// Tick events are posted on NeoForge's game bus, not the mod bus.
		NeoForge.EVENT_BUS.addListener(ClientEvents::onClientTick);
	}
}
