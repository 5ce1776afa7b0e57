package com.briveza.journeymapdiorama.sync;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Pure field and identity mapping between the two waypoint shapes — no access to either mod.
 */
public final class Conversion {
    private Conversion() {
    }

    /** JourneyMap's built-in group guids. */
    public static final String TEMPORARY_GROUP_GUID = "journeymap_temp";
    public static final String DEATH_GROUP_GUID = "journeymap_death";
    public static final String DEFAULT_GROUP_GUID = "journeymap_default";

    /**
     * The preferred dimension when it is listed, otherwise the first listed one in sorted order;
     * the trimmed preference when no dimensions are listed.
     */
    public static String primaryDimension(Collection<String> dimensions, String preference) {
        String preferred = preference == null ? "" : preference.trim();
        if (dimensions == null || dimensions.isEmpty()) {
            return preferred;
        }
        Set<String> sorted = new TreeSet<>(dimensions);
        if (!preferred.isEmpty() && sorted.contains(preferred)) {
            return preferred;
        }
        return sorted.iterator().next();
    }

    /** Sorted union of the existing dimensions and the added one, when it is not blank. */
    public static Set<String> mergedDimensions(Collection<String> primaries, String currentDimension) {
        Set<String> merged = new TreeSet<>();
        if (primaries != null) {
            merged.addAll(primaries);
        }
        if (currentDimension != null && !currentDimension.isBlank()) {
            merged.add(currentDimension);
        }
        return merged;
    }

    /** First characters of each word, uppercased, at most two. */
    public static String initialsFor(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty() || out.length() >= 2) {
                continue;
            }
            out.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
        }
        return out.isEmpty() ? "?" : out.toString();
    }

    /** The fixed 16-colour palette for Diorama waypoints (ARGB). */
    public static final int[] PALETTE = {
        0xFFE5484D, 0xFFF76B15, 0xFFFFC53D, 0xFF46A758, 0xFF12A594, 0xFF0090FF, 0xFF3E63DD,
        0xFF8E4EC6, 0xFFD6409F, 0xFFFFFFFF, 0xFFB0B4BA, 0xFF60646C, 0xFF8D6B4B, 0xFF99D52A,
        0xFF7CE2FE, 0xFFF0C0D8,
    };

    /** Nearest member of the palette (squared distance in RGB). */
    public static int paletteColor(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        int best = PALETTE[0];
        int bestDistance = Integer.MAX_VALUE;
        for (int candidate : PALETTE) {
            int dr = r - ((candidate >> 16) & 0xFF);
            int dg = g - ((candidate >> 8) & 0xFF);
            int db = b - (candidate & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /** @param uuid the Diorama uuid of the resulting location */
    public static DioramaWaypoint fromJm(JmWaypoint source, String uuid) {
        return fromJm(source, uuid, "");
    }

    public static DioramaWaypoint fromJm(JmWaypoint source, String uuid, String map) {
        return new DioramaWaypoint(uuid, source.name(), initialsFor(source.name()),
            source.x(), source.y(), source.z(), source.dimension(), paletteColor(source.color()),
            source.enabled(), "", DioramaWaypoint.KIND_MANUAL, map);
    }

    /**
     * @param guid the JourneyMap guid of the resulting waypoint
     * @param link the Diorama uuid the waypoint is linked to
     */
    public static JmWaypoint fromDiorama(DioramaWaypoint source, String guid, String link) {
        return new JmWaypoint(guid, source.name(), source.x(), source.y(), source.z(),
            source.dimension(), source.color() & 0xFFFFFF, source.visible(), "", true, false,
            link, source.map());
    }

    /** True when both sides already describe the same place. */
    public static boolean sameContent(JmWaypoint jm, DioramaWaypoint diorama) {
        return jm.contentKey().equals(diorama.contentKey());
    }

    /** Name, position and dimension identity, ignoring colour and visibility. */
    public static String contentKey(String name, int x, int y, int z, String dimension) {
        return String.join("\u0000", name, Integer.toString(x), Integer.toString(y),
            Integer.toString(z), dimension);
    }

    /** Equality fingerprint for change detection. */
    public static String fingerprint(String name, int x, int y, int z, String dimension, int color,
            boolean visible, String extra) {
        return String.join("\u0000", name, Integer.toString(x), Integer.toString(y),
            Integer.toString(z), dimension, Integer.toHexString(color & 0xFFFFFF),
            Boolean.toString(visible), extra);
    }
}
