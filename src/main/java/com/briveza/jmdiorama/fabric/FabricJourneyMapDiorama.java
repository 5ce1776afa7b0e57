package com.briveza.jmdiorama.fabric;

import com.briveza.journeymapdiorama.client.JourneyMapDioramaSync;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.CommonEventRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JourneyMap's 3D view on Diorama, as a Fabric client mod.
 *
 * Both the Fabric client entrypoint ({@link ClientModInitializer}) and the
 * JourneyMap plugin ({@link IClientPlugin}); the plugin side installs the
 * optional waypoint sync when Diorama is present.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public final class FabricJourneyMapDiorama implements ClientModInitializer, IClientPlugin {

    /**
     * Also the logger name and the config file name.
     */
    public static final String MODID = "journeymap_diorama";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitializeClient() {
        // The config must be loaded before initialize, because refresh reads showButton through
        // gateAvailable.
        FabricConfig.load();
        FabricClientEvents.initialize();
        // Registered last; onClientTick also does nothing until initialized is set.
        ClientTickEvents.END_CLIENT_TICK.register(FabricClientEvents::onClientTick);
    }

    @Override
    public void initialize(IClientAPI api) {
        // The plugin side loads the config itself rather than relying on the client entrypoint
        // having run first.
        FabricConfig.load();
        // Without Diorama, neither the sync nor the waypoint subscription is installed.
        if (!dioramaPresent()) {
            return;
        }
        JourneyMapDioramaSync.install(api);
        CommonEventRegistry.WAYPOINT_EVENT.subscribe(MODID, JourneyMapDioramaSync::onWaypointEvent);
    }

    @Override
    public String getModId() {
        return MODID;
    }

    public static boolean dioramaPresent() {
        return FabricLoader.getInstance().isModLoaded("diorama");
    }
}
