package com.briveza.journeymapdiorama.bridge;

import com.briveza.journeymapdiorama.JourneyMapDiorama;

import dev.diorama.api.DioramaApi;
import dev.diorama.api.Handle;
import dev.diorama.api.Hud;

import java.util.EnumSet;

/**
 * Hides Diorama's minimap while the 3D view is in use inside JourneyMap's fullscreen map,
 * and restores it afterwards. Any failure or unexpected state turns hiding off for the
 * rest of the session.
 *
 * <p>The {@code journeymap_diorama.forceHide} system property keeps the minimap hidden
 * whenever the API is available. It is read once at class load.</p>
 */
public final class HudHideManager {

	/**
	 * True only when the property is set to "true", ignoring case.
	 */
	private static final boolean FORCE = Boolean.getBoolean("journeymap_diorama.forceHide");

	/**
	 * Non-null only while this class holds an open hide.
	 */
	private static Handle handle;
	private static boolean disabled;
	/**
	 * Keeps the warning to one line however often disable() is called.
	 */
	private static boolean logged;

	private HudHideManager() {
	}

	/** Reevaluates the hide once per client tick. {@code gateUp} is true while the 3D switch is in use. */
	public static void tick(boolean gateUp) {
		if (disabled) {
			return;
		}
		try {
			DioramaApi api = DioramaBridge.api();
			if (api == null) {
				return;
			}
			// Checked before the hide decision, so an outside close is caught even while hiding is
			// still wanted.
			if (handle != null && !handle.isOpen()) {
				// Something else closed the hide; stop hiding for the rest of the session.
				disable("Diorama closed the minimap hide");
				return;
			}
			// FORCE keeps the minimap hidden whatever the gate says.
			boolean hide = gateUp || FORCE;
			if (hide && handle == null) {
				Handle opened = api.hud().hide(EnumSet.of(Hud.Part.MINIMAP));
				if (!opened.isOpen()) {
					disable("Diorama returned a closed minimap hide");
					return;
				}
				handle = opened;
				JourneyMapDiorama.LOGGER.debug("Diorama minimap hidden while the 3D switch is in use");
			} else if (!hide && handle != null) {
				handle.close();
				handle = null;
				JourneyMapDiorama.LOGGER.debug("Diorama minimap restored");
			}
		} catch (LinkageError | RuntimeException failure) {
			disable("Diorama's minimap hide failed: " + failure);
		}
	}

	/** Turns hiding off for the rest of this client session and lets go of any hide still held. The reason is logged once. */
	public static void disable(String reason) {
		// Set first, so later ticks return early even if closing below throws.
		disabled = true;
		Handle held = handle;
		// Cleared before closing, so a close that throws is never retried.
		handle = null;
		if (held != null) {
			try {
				held.close();
			} catch (LinkageError | RuntimeException failure) {
				// A failed close must not stop the warning below.
				JourneyMapDiorama.LOGGER.debug("Closing the old minimap hide failed: {}", failure.toString());
			}
		}
		if (!logged) {
			logged = true;
			JourneyMapDiorama.LOGGER.warn("JourneyMap: 3D: {}; minimap hiding disabled", reason);
		}
	}
}
