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
     * Package-private, so only this package switches waypoints hidden.
     */
    static void setHidden(boolean value) {
        hidden = value;
    }
}
