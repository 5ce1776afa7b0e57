package com.briveza.journeymapdiorama.client;

import com.briveza.journeymapdiorama.DioramaConfig;
import com.briveza.journeymapdiorama.JourneyMapDiorama;
import com.briveza.journeymapdiorama.bridge.HudHideManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Per-tick dispatch for the mod. At client setup it learns whether Diorama and JourneyMap are present, and it recomputes availability whenever the config changes. Each client tick it watches the 3D frames drawn in JourneyMap's fullscreen map, updates the gate, the minimap hide, the 3D button and the waypoint sync.
 */
public final class ClientEvents {

	/** How many ticks (≈2 s) without a new frame before concluding the 3D view never took over. */
	private static final int WATCHDOG_TICKS = 40;

	private static boolean initialized;
	private static boolean dioramaPresent;
	private static boolean journeyMapPresent;
	private static int openTicks;
	/**
	 * -1 means no count read yet, so the first reading always counts as a change.
	 */
	private static long lastFrames = -1;

	private ClientEvents() {
	}

	public static void onClientSetup(FMLClientSetupEvent event) {
		// initialized is set on the setup thread work, so config events that arrive earlier are
		// ignored.
		event.enqueueWork(() -> {
			dioramaPresent = ModList.get().isLoaded("diorama");
			journeyMapPresent = ModList.get().isLoaded("journeymap");
			initialized = true;
			refresh();
		});
	}

	/**
	 * Recomputes availability on the client thread once setup has run.
	 */
	public static void onConfigChanged(ModConfigEvent event) {
		if (!initialized) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft == null) {
			return;
		}
		// The refresh is queued on the client thread, because config events may arrive on another
		// thread.
		minecraft.execute(ClientEvents::refresh);
	}

	public static void onClientTick(ClientTickEvent.Post event) {
		if (!initialized || !dioramaPresent) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		// With no world or player, the watchdog is reset and the marker ground dropped so the next
		// world rebuilds it. The hide still ticks with false so the minimap comes back.
		if (minecraft == null || minecraft.player == null) {
			openTicks = 0;
			lastFrames = -1;
			if (Map3DMode.supported()) {
				Diorama3D.forgetGround();
			}
			Map3DButton.tick(minecraft);
			HudHideManager.tick(false);
			// Out of a world the sync drops its session, so the next world begins a new one.
			if (minecraft != null) {
				JourneyMapDioramaSync.tick(minecraft);
			}
			return;
		}

		renderCheck(minecraft);
		watchFrames(minecraft);
		// Availability is set before the gate's tick, so a config change takes effect in the same
		// tick.
		DioramaGate.setEntryAvailable(gateAvailable());
		DioramaGate.tick(minecraft);
		// The minimap hide follows whether the gate is installed.
		HudHideManager.tick(DioramaGate.isInstalled());
		Map3DButton.tick(minecraft);
		if (DioramaConfig.syncEnabled()) {
			JourneyMapDioramaSync.tick(minecraft);
		} else {
			// Pausing keeps the links, so syncing resumes from them when the option is turned back
			// on.
			JourneyMapDioramaSync.pause();
		}
	}

	private static boolean renderCheckLogged;

	/**
	 * When the journeymap_diorama.test3d system property is set and the fullscreen map is open, switches to the 3D view and logs the first frame it draws.
	 */
	private static void renderCheck(Minecraft minecraft) {
		// The property is read on every tick, so it can be switched while the game runs.
		if (!Boolean.getBoolean("journeymap_diorama.test3d") || !isFullscreenMap(minecraft.gui.screen())) {
			return;
		}
		Map3DMode.setThreeD(true);
		long frames = Map3DMode.frames();
		// Only the first frame drawn is logged.
		if (frames > 0 && !renderCheckLogged) {
			renderCheckLogged = true;
			JourneyMapDiorama.LOGGER.info("journeymap_diorama: fullscreen map frame " + frames + " handed to the 3D view");
		}
	}

	/**
	 * While the fullscreen map is open and the 3D map is supported, watches the 3D frame counter. If it does not change for {@link #WATCHDOG_TICKS} ticks, the 3D map is turned off and the flat map stays.
	 */
	private static void watchFrames(Minecraft minecraft) {
		if (!Map3DMode.supported() || !isFullscreenMap(minecraft.gui.screen())) {
			openTicks = 0;
			lastFrames = -1;
			return;
		}
		long frames = Map3DMode.frames();
		// Any change restarts the count, including the first reading after -1.
		if (frames != lastFrames) {
			lastFrames = frames;
			openTicks = 0;
			return;
		}
		// At 20 ticks per second, 40 unchanged ticks is about 2 seconds.
		if (++openTicks < WATCHDOG_TICKS) {
			return;
		}
		openTicks = 0;
		// This stays off until refresh() runs again, which only setup or a config change triggers.
		Map3DMode.setSupported(false);
		JourneyMapDiorama.LOGGER.warn("JourneyMap was drawing its fullscreen map but the 3D view never took over; leaving the flat map in place");
	}

	/** Whether the screen is JourneyMap's fullscreen map; the class is matched by name so it never has to be loaded. */
	private static boolean isFullscreenMap(Screen screen) {
		// Matching by exact name keeps the class from being loaded. A subclass of the screen does
		// not match.
		return screen != null && FULLSCREEN_SCREEN.equals(screen.getClass().getName());

	}

	private static final String FULLSCREEN_SCREEN = "journeymap.client.ui.fullscreen.Fullscreen";

	private static void refresh() {
		Map3DButton.setShowButton(DioramaConfig.showButton());
		// The 3D map needs both mods and every class the takeover uses.
		Map3DMode.setSupported(dioramaPresent && journeyMapPresent && classesPresent());
		// The gate is only updated when both mods are present.
		if (dioramaPresent && journeyMapPresent) {
			DioramaGate.setEntryAvailable(gateAvailable());
		}
	}

	// JourneyMap and Diorama classes the fullscreen takeover relies on. If any of them is missing, the 3D map is not supported.
	private static final String[] REQUIRED_CLASSES = {
			"journeymap.client.ui.fullscreen.Fullscreen",
			"journeymap.client.render.map.MapRenderer",
			"journeymap.client.ui.fullscreen.layer.LayerDelegate",
			"dev.diorama.render.MapViewport",
			"dev.diorama.bake.MapPick",
	};

	private static boolean classesPresent() {
		ClassLoader loader = ClientEvents.class.getClassLoader();
		for (String name : REQUIRED_CLASSES) {
			try {
				// Passing false skips static initialization, so the check runs no code from those
				// classes.
				Class.forName(name, false, loader);
			} catch (ClassNotFoundException | LinkageError absent) {
				return false;
			}
		}
		return true;
	}

	/** The 3D entry is available when both mods are present, the button is enabled and the 3D map is supported. */
	private static boolean gateAvailable() {
		// Reads the config on every call, so it follows the current button option.
		return dioramaPresent && journeyMapPresent && DioramaConfig.showButton() && Map3DMode.supported();
	}
}
