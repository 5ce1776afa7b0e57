/*
 * Turns Diorama's key bindings off while the entry is available and puts them back when it is not.
 * setEntryAvailable is the only switch: it reacts just to a change of value and calls install or
 * uninstall, which also hide or show in-world waypoints. install snapshots the bindings before
 * unbinding them, so the snapshot holds the user's keys rather than UNKNOWN. tick then re-unbinds
 * every ENFORCE_INTERVAL ticks, undoing any key rebound in the meantime, and uninstall writes the
 * snapshot back and empties it.
 */
package com.briveza.jmdiorama.fabric;

import com.briveza.journeymapdiorama.client.InWorldWaypoints;
import com.mojang.blaze3d.platform.InputConstants;

import dev.diorama.DioramaClient;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Switches Diorama's controls off while the 3D map entry is available: its
 * {@link KeyMapping}s are bound to {@linkplain InputConstants#UNKNOWN unknown}
 * (restored from a snapshot on exit) and in-world waypoints are hidden.
 */
public final class DioramaGate {

    /** Ticks between re-unbinding Diorama's keys while installed. */
    private static final int ENFORCE_INTERVAL = 20;

    private static final Set<KeyMapping> DIORAMA_KEYS = new HashSet<>(DioramaClient.KEY_MAPPINGS);

    /**
     * Bindings saved by install, in KEY_MAPPINGS order; restoreKeys empties it, so it is empty
     * whenever the gate is not installed.
     */
    private static final Map<KeyMapping, InputConstants.Key> ORIGINAL_KEYS = new LinkedHashMap<>();

    private static int ticks;
    private static boolean active;
    private static boolean installed;

    private DioramaGate() {
    }

    public static boolean isInstalled() {
        return installed;
    }

    static void setEntryAvailable(boolean available) {
        if (available == active) {
            return;
        }
        active = available;
        if (available) {
            install();
        } else {
            uninstall();
        }
    }

    static void tick(final Minecraft mc) {
        if (!installed) {
            return;
        }
        // The pre-increment makes the check fire on the 20th call: ticks runs from 1 to 20, then
        // resets to 0 and the keys are blocked.
        if (++ticks >= ENFORCE_INTERVAL) {
            ticks = 0;
            blockKeys(mc);
        }
    }

    private static void install() {
        if (installed) {
            return;
        }
        installed = true;
        InWorldWaypoints.setHidden(true);
        final Minecraft mc = Minecraft.getInstance();
        // Snapshot the bindings before they are unbound.
        captureKeys(mc);
        blockKeys(mc);
    }

    private static void uninstall() {
        if (!installed) {
            return;
        }
        installed = false;
        InWorldWaypoints.setHidden(false);
        restoreKeys(Minecraft.getInstance());
    }

    private static void captureKeys(final Minecraft mc) {
        // A snapshot is taken only when none is held, so an earlier one is never overwritten with
        // unbound keys.
        if (mc.options == null || !ORIGINAL_KEYS.isEmpty()) {
            return;
        }
        for (KeyMapping key : DioramaClient.KEY_MAPPINGS) {
            ORIGINAL_KEYS.putIfAbsent(key, currentKey(key));
        }
    }

    private static InputConstants.Key currentKey(final KeyMapping key) {
        // The binding is read back from its saved name, and a null lookup counts as unbound.
        final InputConstants.Key bound = InputConstants.getKey(key.saveString());
        return bound == null ? InputConstants.UNKNOWN : bound;
    }

    private static void blockKeys(final Minecraft mc) {
        boolean changed = false;
        for (KeyMapping key : DioramaClient.KEY_MAPPINGS) {
            if (currentKey(key) != InputConstants.UNKNOWN) {
                key.setKey(InputConstants.UNKNOWN);
                changed = true;
            }
        }
        // Only rebuild the lookup maps when a binding actually changed.
        if (changed) {
            KeyMapping.resetMapping();
        }
    }

    private static void restoreKeys(final Minecraft mc) {
        // Checked before the clear below, since after the clear the map is always empty.
        final boolean changed = !ORIGINAL_KEYS.isEmpty();
        for (final Map.Entry<KeyMapping, InputConstants.Key> entry : ORIGINAL_KEYS.entrySet()) {
            entry.getKey().setKey(entry.getValue());
        }
        ORIGINAL_KEYS.clear();
        if (changed) {
            KeyMapping.resetMapping();
        }
    }
}
