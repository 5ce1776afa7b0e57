package com.briveza.journeymapdiorama;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The client configuration the options screen reads: whether the 3D button is shown, and whether the waypoint sync with Diorama is running.
 */
public final class DioramaConfig {

	public static final ModConfigSpec SPEC;

	private static final ModConfigSpec.BooleanValue SHOW_BUTTON;
	private static final ModConfigSpec.BooleanValue SYNC_ENABLED;

	static {
		// push and pop bracket each section, so the keys end up as ui.showButton and sync.enabled.
		// Every push needs its pop before build().
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		builder.push("ui");
		SHOW_BUTTON = builder
				.comment("Show the 3D button in JourneyMap's fullscreen map.")
				.translation("journeymap_diorama.configuration.show_button")
				.define("showButton", true);
		builder.pop();

		builder.push("sync");
		SYNC_ENABLED = builder
				.comment("Keep JourneyMap and Diorama waypoints in sync. Links are kept while off.")
				.translation("journeymap_diorama.configuration.sync_enabled")
				.define("enabled", true);
		builder.pop();

		SPEC = builder.build();
	}

	private DioramaConfig() {
	}

	/** Whether JourneyMap's fullscreen map should draw the 3D button. */
	public static boolean showButton() {
		// Boolean.TRUE.equals makes a null value read as false instead of failing on unboxing.
		return Boolean.TRUE.equals(SHOW_BUTTON.get());
	}

	/** Whether waypoints are mirrored between JourneyMap and Diorama. Turning it off stops syncing without deleting the links. */
	public static boolean syncEnabled() {
		// Same null-as-false read as showButton.
		return Boolean.TRUE.equals(SYNC_ENABLED.get());
	}
}
