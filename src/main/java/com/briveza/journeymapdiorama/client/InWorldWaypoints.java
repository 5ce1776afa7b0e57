package com.briveza.journeymapdiorama.client;

/**
 * One switch for hiding in-world waypoints.
 */
public final class InWorldWaypoints {

    private static boolean hidden;

    private InWorldWaypoints() {}

    public static boolean hidden() {
        return hidden;
    }

    /**
     * Public, so both loaders' gates switch waypoints hidden.
     */
    public static void setHidden(boolean value) {
        hidden = value;
    }
}
