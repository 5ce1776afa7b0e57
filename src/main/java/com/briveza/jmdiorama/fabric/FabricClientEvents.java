package com.briveza.jmdiorama.fabric;

import com.briveza.journeymapdiorama.bridge.HudHideManager;
import com.briveza.journeymapdiorama.client.Diorama3D;
import com.briveza.journeymapdiorama.client.JourneyMapDioramaSync;
import com.briveza.journeymapdiorama.client.Map3DButton;
import com.briveza.journeymapdiorama.client.Map3DMode;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client tick handler, registered from the Fabric entrypoint: availability
 * tracking, the test render check, the frame watchdog, the
 * {@link DioramaGate} integration and the optional waypoint sync.
 */
final class FabricClientEvents {

    /**
     * Compared by class name, so JourneyMap's screen class never has to be loaded here.
     */
    private static final String FULLSCREEN_SCREEN = "journeymap.client.ui.fullscreen.Fullscreen";

    /** Classes that must all resolve for the 3D map to be supported. */
    private static final String[] REQUIRED_CLASSES = {
            FULLSCREEN_SCREEN,
            "journeymap.client.render.map.MapRenderer",
            "journeymap.client.ui.fullscreen.layer.LayerDelegate",
            "dev.diorama.render.MapViewport",
            "dev.diorama.bake.MapPick",
    };

    /**
     * How many ticks an open fullscreen map may go without a new 3D frame
     * before the 3D map is given up.
     */
    private static final int WATCHDOG_TICKS = 40;

    private static boolean initialized;
    private static boolean dioramaPresent;
    private static boolean journeyMapPresent;
    /** Open-fullscreen ticks without a new frame drawn — see {@link #WATCHDOG_TICKS}. */
    private static int openTicks;
    /** {@link Map3DMode#frames()} as last observed while the fullscreen screen is open. */
    private static long lastFrames = -1L;
    private static boolean renderCheckLogged;

    private FabricClientEvents() {
    }

    /**
     * Called from the entrypoint after {@code FabricConfig.load()}.
     */
    static void initialize() {
        dioramaPresent = FabricJourneyMapDiorama.dioramaPresent();
        journeyMapPresent = FabricLoader.getInstance().isModLoaded("journeymap");
        initialized = true;
        refresh();
    }

    static void onClientTick(final Minecraft mc) {
        if (!initialized || !dioramaPresent) {
            return;
        }
        // The re-read is what picks up edits to the file; availability is recomputed only when a
        // value changed, so a 3D map the watchdog gave up stays off.
        if (FabricConfig.reloadIfChanged()) {
            refresh();
        }
        // With no player, the watchdog state is reset and the ground is forgotten. The button and
        // HUD still tick, with the HUD told the gate is off.
        if (mc.player == null) {
            openTicks = 0;
            lastFrames = -1L;
            if (Map3DMode.supported()) {
                Diorama3D.forgetGround();
            }
            Map3DButton.tick(mc);
            HudHideManager.tick(false);
            // Out of a world the sync drops its session, so the next world begins a new one.
            JourneyMapDioramaSync.tick(mc);
            return;
        }
        renderCheck(mc);
        watchFrames(mc);

        // The gate is updated before HudHideManager so that the HUD follows this tick's install
        // state.
        DioramaGate.setEntryAvailable(gateAvailable());
        DioramaGate.tick(mc);
        HudHideManager.tick(DioramaGate.isInstalled());
        Map3DButton.tick(mc);

        if (FabricConfig.syncEnabled()) {
            JourneyMapDioramaSync.tick(mc);
        } else {
            JourneyMapDioramaSync.pause();
        }
    }

    private static void refresh() {
        Map3DButton.setShowButton(FabricConfig.showButton());
        // 3D needs both mods loaded and every required class resolvable.
        Map3DMode.setSupported(dioramaPresent && journeyMapPresent && classesPresent());
        // When either mod is missing, the gate is left as it is.
        if (dioramaPresent && journeyMapPresent) {
            DioramaGate.setEntryAvailable(gateAvailable());
        }
    }

    /** True only if every class {@link #REQUIRED_CLASSES} names resolves. */
    private static boolean classesPresent() {
        final ClassLoader cl = FabricClientEvents.class.getClassLoader();
        for (String name : REQUIRED_CLASSES) {
            try {
                // The false argument keeps static initializers from running. LinkageError covers
                // classes that are found but fail to link.
                Class.forName(name, false, cl);
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Test hook enabled by the {@code journeymap_diorama.test3d} system
     * property: forces 3D mode on while the fullscreen map is open and logs
     * once when a frame has been handed to the 3D view.
     */
    private static void renderCheck(final Minecraft mc) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (!Boolean.getBoolean("journeymap_diorama.test3d") || !isFullscreenMap(mc.gui.screen())) {
            return;
        }
        Map3DMode.setThreeD(true);
        final long frames = Map3DMode.frames();
        // The flag is never reset, so this logs at most once per run.
        if (frames > 0 && !renderCheckLogged) {
            renderCheckLogged = true;
            FabricJourneyMapDiorama.LOGGER.info("journeymap_diorama: fullscreen map frame " + frames + " handed to the 3D view");
        }
    }

    /**
     * Watches that new 3D frames are drawn while the fullscreen map is open;
     * if none arrive for {@link #WATCHDOG_TICKS} ticks the 3D map is marked
     * unsupported and the flat map stays.
     */
    private static void watchFrames(final Minecraft mc) {
        if (!Map3DMode.supported() || !isFullscreenMap(mc.gui.screen())) {
            openTicks = 0;
            lastFrames = -1L;
            return;
        }
        final long frames = Map3DMode.frames();
        // Any change in the frame count restarts the count. Starting from -1 makes the first
        // reading count as a change.
        if (frames != lastFrames) {
            lastFrames = frames;
            openTicks = 0;
            return;
        }
        // 40 ticks is about two seconds of an open fullscreen map with an unchanged frame count.
        if (++openTicks < WATCHDOG_TICKS) {
            return;
        }
        openTicks = 0;
        Map3DMode.setSupported(false);
        FabricJourneyMapDiorama.LOGGER.warn("JourneyMap was drawing its fullscreen map "
                + "but the 3D view never took over; leaving the flat map in place");
    }

    private static boolean isFullscreenMap(final Screen screen) {
        // Exact name match, so a subclass of the fullscreen screen does not count.
        return screen != null && FULLSCREEN_SCREEN.equals(screen.getClass().getName());
    }

    static boolean gateAvailable() {
        return dioramaPresent && journeyMapPresent && FabricConfig.showButton() && Map3DMode.supported();
    }

    /** Shared warning sink for the integration classes. */
    static void warn(final String message, final Throwable t) {
        FabricJourneyMapDiorama.LOGGER.warn(message, t);
    }
}
