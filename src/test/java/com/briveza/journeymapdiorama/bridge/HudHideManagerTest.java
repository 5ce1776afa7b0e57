/*
 * Feeds DioramaAddonEntry an API whose hud records every hide it hands out, then ticks
 * HudHideManager. Two ticks asking to hide make only one hide. Once that hide is closed from
 * outside, no later tick asks for another, even after an off-then-on.
 */
package com.briveza.journeymapdiorama.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.diorama.api.DioramaApi;
import dev.diorama.api.Handle;
import dev.diorama.api.Hud;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HudHideManagerTest {
	/** A hide Diorama may close from outside. */
	static final class Hide implements Handle {
		boolean open = true;

		public boolean isOpen() {
			return open;
		}

		public void close() {
			open = false;
		}
	}

	@Test
	void anOutsideCloseTurnsHidingOffForTheSession() {
		List<Hide> hides = new ArrayList<>();
		Hud hud = parts -> {
			Hide hide = new Hide();
			hides.add(hide);
			return hide;
		};
		// Version 1.2.0 has major 1, which DioramaBridgeTest shows is accepted, so the manager is
		// given this hud.
		new DioramaAddonEntry().onReady(new DioramaApi() {
			public String apiVersion() {
				return "1.2.0";
			}

			public Hud hud() {
				return hud;
			}
		});
		HudHideManager.tick(true);
		HudHideManager.tick(true);
		assertEquals(1, hides.size());
		hides.get(0).close();
		HudHideManager.tick(true);
		HudHideManager.tick(false);
		HudHideManager.tick(true);
		assertEquals(1, hides.size());
		assertFalse(hides.get(0).isOpen());
	}
}
