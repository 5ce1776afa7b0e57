// Stand-in for JourneyMap's custom event dispatcher (JourneyMap is not served): builds the fullscreen map's type toolbar.
package journeymap.client.event.dispatchers;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.fullscreen.Fullscreen;
import journeymap.client.ui.theme.Theme;
import journeymap.client.ui.theme.ThemeToolbar;

public final class CustomEventDispatcher {
	private CustomEventDispatcher() {
	}

	public static ThemeToolbar getMapTypeToolbar(Fullscreen fullscreen, Theme theme, Button[] buttons) {
		return new ThemeToolbar(theme, buttons);
	}
}
