/*
 * Gates Diorama's key mappings and in-world waypoints on one boolean signal from
 * setEntryAvailable. Turning it on captures each Diorama mapping's bound key and slot index,
 * strips the mappings from the options array, unbinds them and hides waypoints. While installed,
 * tick reruns the blocking every ENFORCE_INTERVAL calls. Turning it off puts the mappings back at
 * their saved indices, rebinds the saved keys and clears the captures, so the next install
 * captures afresh. All state is static and shared by every caller.
 */
package com.briveza.journeymapdiorama.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.diorama.DioramaClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/**
 * While the entry is available, Diorama's key mappings are removed from
 * the options and unbound, and in-world waypoints are hidden. The keys
 * are enforced again every few ticks and restored to their original
 * slots and bindings once the entry goes away.
 */
public final class DioramaGate {

    /**
     * Number of tick calls between re-enforcements, so blocking reruns on every twentieth call
     * while installed.
     */
    private static final int ENFORCE_INTERVAL = 20;

    /**
     * Copied into a hash set for the membership tests used when filtering and capturing.
     */
    private static final Set<KeyMapping> DIORAMA_KEYS =
            new HashSet<>(DioramaClient.KEY_MAPPINGS);

    /**
     * Filled only while empty and cleared on restore. Restore sorts by the saved index rather than
     * relying on insertion order.
     */
    private static final Map<KeyMapping, InputConstants.Key> ORIGINAL_KEYS = new LinkedHashMap<>();
    private static final Map<KeyMapping, Integer> ORIGINAL_INDEX = new LinkedHashMap<>();

    /**
     * active is the last requested state and installed is whether the gate is applied. The counter
     * is reset to zero each time it reaches the interval.
     */
    private static int ticks;
    private static boolean active;
    private static boolean installed;

    private DioramaGate() {}

    public static boolean isInstalled() {
        return installed;
    }

    static void setEntryAvailable(boolean available) {
        // A repeated call with the same value returns here, so install and uninstall run only on a
        // change.
        if (available == active) return;
        active = available;
        if (available) install();
        else uninstall();
    }

    static void tick(Minecraft minecraft) {
        if (!installed) return;
        // Pre-increment means calls 1 to 19 return early. The 20th call blocks the keys and resets
        // the counter to zero.
        if (++ticks < ENFORCE_INTERVAL) return;
        ticks = 0;
        blockKeys(minecraft);
    }

    private static void install() {
        if (installed) return;
        installed = true;
        InWorldWaypoints.setHidden(true);
        Minecraft minecraft = Minecraft.getInstance();
        // Capture must come before blocking. Otherwise the saved keys would already be UNKNOWN and
        // the slot indices already gone.
        captureKeys(minecraft);
        blockKeys(minecraft);
    }

    private static void uninstall() {
        if (!installed) return;
        installed = false;
        InWorldWaypoints.setHidden(false);
        restoreKeys(Minecraft.getInstance());
    }

    /** Captured once, before anything has been blocked. */
    private static void captureKeys(Minecraft minecraft) {
        Options options = minecraft.options;
        // Once captured, later calls keep the first, pre-block values. With options null nothing
        // is captured, so restore has nothing to put back.
        if (options == null || !ORIGINAL_KEYS.isEmpty()) return;
        KeyMapping[] all = options.keyMappings;
        for (int index = 0; index < all.length; index++) {
            KeyMapping mapping = all[index];
            if (!DIORAMA_KEYS.contains(mapping)) continue;
            ORIGINAL_KEYS.putIfAbsent(mapping, mapping.getKey());
            ORIGINAL_INDEX.putIfAbsent(mapping, index);
        }
    }

    private static void blockKeys(Minecraft minecraft) {
        Options options = minecraft.options;
        if (options == null) return;

        KeyMapping[] current = options.keyMappings;
        KeyMapping[] kept = Arrays.stream(current)
                .filter(mapping -> !DIORAMA_KEYS.contains(mapping))
                .toArray(KeyMapping[]::new);
        // Set when a mapping was filtered out or a key was unbound. The key lookup is rebuilt only
        // then, so an already-blocked state costs just the scan.
        boolean changed = kept.length != current.length;
        if (changed) options.keyMappings = kept;

        for (KeyMapping mapping : DioramaClient.KEY_MAPPINGS) {
            if (mapping.getKey() != InputConstants.UNKNOWN) {
                mapping.setKey(InputConstants.UNKNOWN);
                changed = true;
            }
        }
        if (changed) KeyMapping.resetMapping();
    }

    private static void restoreKeys(Minecraft minecraft) {
        Options options = minecraft.options;
        if (options != null) {
            List<KeyMapping> list = new ArrayList<>(Arrays.asList(options.keyMappings));
            List<Map.Entry<KeyMapping, Integer>> entries =
                    new ArrayList<>(ORIGINAL_INDEX.entrySet());
            // Inserting in ascending index order rebuilds the old positions. For example, saved
            // indices 3 and 7 in a 10-slot array leave 8 slots, and inserting at 3 and then at 7
            // restores the original order.
            entries.sort(Comparator.comparingInt(Map.Entry::getValue));
            for (Map.Entry<KeyMapping, Integer> entry : entries) {
                KeyMapping mapping = entry.getKey();
                if (!list.contains(mapping)) {
                    // Clamped to the list size, so an index past the end appends instead of
                    // throwing.
                    list.add(Math.min(entry.getValue(), list.size()), mapping);
                }
                InputConstants.Key original = ORIGINAL_KEYS.get(mapping);
                if (original != null) mapping.setKey(original);
            }
            options.keyMappings = list.toArray(new KeyMapping[0]);
        }

        // Keys are rebound here even when options is null. The maps are cleared last so a later
        // install recaptures.
        boolean restored = !ORIGINAL_KEYS.isEmpty();
        for (Map.Entry<KeyMapping, InputConstants.Key> entry : ORIGINAL_KEYS.entrySet()) {
            entry.getKey().setKey(entry.getValue());
        }
        if (restored) KeyMapping.resetMapping();
        ORIGINAL_KEYS.clear();
        ORIGINAL_INDEX.clear();
    }
}
