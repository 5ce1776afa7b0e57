package com.briveza.journeymapdiorama.sync;

/**
 * Mod-neutral model of a Diorama map location.
 */
public record DioramaWaypoint(
        String uuid,
        String name,
        String initials,
        int x,
        int y,
        int z,
        String dimension,
        int color,
        boolean visible,
        /** Display folder, blank when none. */
        String folder,
        /** One of the KIND_* markers below. */
        String kind,
        /** Diorama map the location belongs to, blank when unset. */
        String map) {

    /**
     * Eleven-argument form; map defaults to blank.
     */
    public DioramaWaypoint(String uuid, String name, String initials, int x, int y, int z, String dimension,
            int color, boolean visible, String folder, String kind) {
        this(uuid, name, initials, x, y, z, dimension, color, visible, folder, kind, "");
    }

    /** Location kinds; only MANUAL and BED sync (see {@link #syncable()}). */
    public static final String KIND_MANUAL = "MANUAL";
    /**
     * Kinds other than MANUAL and BED stay local, because syncable() rejects them.
     */
    public static final String KIND_DEATH = "DEATH";
    public static final String KIND_TEMPORARY = "TEMPORARY";
    public static final String KIND_WAYSTONE = "WAYSTONE";
    public static final String KIND_BED = "BED";

    /**
     * Nulls become blank and a null kind becomes MANUAL, so contentKey and fingerprint never see
     * null.
     */
    public DioramaWaypoint {
        uuid = uuid == null ? "" : uuid;
        name = name == null ? "" : name;
        initials = initials == null ? "" : initials;
        dimension = dimension == null ? "" : dimension;
        folder = folder == null ? "" : folder;
        kind = kind == null ? KIND_MANUAL : kind;
        map = map == null ? "" : map;
    }

    /** True for the kinds that sync. */
    public boolean syncable() {
        // Any other kind string, including unknown ones, is not syncable.
        return KIND_MANUAL.equals(kind) || KIND_BED.equals(kind);
    }

    /** @return a copy with the given initials */
    public DioramaWaypoint withInitials(String newInitials) {
        return new DioramaWaypoint(uuid, name, newInitials, x, y, z, dimension, color, visible, folder, kind, map);
    }

    /** Name, position and dimension identity, ignoring colour and visibility. */
    public String contentKey() {
        return Conversion.contentKey(name, x, y, z, dimension);
    }

    /** Equality fingerprint for change detection. */
    public String fingerprint() {
        // kind is the extra field, so a kind change alone alters the fingerprint; uuid, initials,
        // folder and map do not.
        return Conversion.fingerprint(name, x, y, z, dimension, color, visible, kind);
    }
}
