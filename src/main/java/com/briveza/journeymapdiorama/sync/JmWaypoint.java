package com.briveza.journeymapdiorama.sync;

/**
 * Mod-neutral snapshot of a JourneyMap waypoint.
 */
public record JmWaypoint(
        String guid,
        String name,
        int x,
        int y,
        int z,
        String dimension,
        /** RGB colour, 0x00RRGGBB. */
        int color,
        boolean enabled,
        /** Owning JourneyMap group, blank when ungrouped. */
        String folder,
        boolean persistent,
        boolean death,
        /** Diorama uuid this waypoint is bound to, blank when unlinked. */
        String dioramaLink,
        /** Diorama map the link points into, blank when unset. */
        String dioramaMap) {

    /**
     * Twelve-argument form; dioramaMap defaults to blank.
     */
    public JmWaypoint(String guid, String name, int x, int y, int z, String dimension, int color, boolean enabled,
            String folder, boolean persistent, boolean death, String dioramaLink) {
        this(guid, name, x, y, z, dimension, color, enabled, folder, persistent, death, dioramaLink, "");
    }

    /**
     * Nulls become blank, so contentKey and fingerprint never see null; color is taken as given.
     */
    public JmWaypoint {
        guid = guid == null ? "" : guid;
        name = name == null ? "" : name;
        dimension = dimension == null ? "" : dimension;
        folder = folder == null ? "" : folder;
        dioramaLink = dioramaLink == null ? "" : dioramaLink;
        dioramaMap = dioramaMap == null ? "" : dioramaMap;
    }

    /** True when this waypoint participates in sync at all (persistent, not a death point, has a guid). */
    public boolean syncable() {
        // A null guid was already made blank, so it is excluded here as well.
        return persistent && !death && !guid.isBlank();
    }

    /** Name, position and dimension identity, ignoring colour and visibility. */
    public String contentKey() {
        return Conversion.contentKey(name, x, y, z, dimension);
    }

    /**
     * Equality fingerprint for change detection. Excludes the link fields.
     */
    public String fingerprint() {
        // The death flag is the extra field. guid, folder, persistent and both link fields are
        // left out, so relinking never counts as a change.
        return Conversion.fingerprint(name, x, y, z, dimension, color, enabled, death ? "DEATH" : "");
    }
}
