/*
 * Registers with JourneyMap as a client plugin under the id journeymap_diorama. initialize records
 * whether the diorama mod is loaded, and only then installs JourneyMapDioramaSync on the API
 * before subscribing its waypoint handler, so waypoint events arrive after the sync is installed.
 */
package com.briveza.journeymapdiorama.client;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.CommonEventRegistry;

import net.neoforged.fml.ModList;

@JourneyMapPlugin(apiVersion = "2.0.0")
public final class JourneyMapDioramaPlugin implements IClientPlugin {

    private boolean dioramaPresent;

    @Override
    public void initialize(IClientAPI api) {
        dioramaPresent = ModList.get().isLoaded("diorama");
        // Only hook into JourneyMap when Diorama is loaded.
        if (dioramaPresent) {
            JourneyMapDioramaSync.install(api);
            CommonEventRegistry.WAYPOINT_EVENT.subscribe(
                    "journeymap_diorama", JourneyMapDioramaSync::onWaypointEvent);
        }
    }

    public String getModId() {
        return "journeymap_diorama";
    }
}
