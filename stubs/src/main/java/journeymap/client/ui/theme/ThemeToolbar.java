// Stand-in for JourneyMap's theme toolbar (JourneyMap is not served): a row of buttons.
package journeymap.client.ui.theme;

import java.util.List;

import journeymap.client.ui.component.buttons.Button;

public class ThemeToolbar {
	private final List<Button> buttons;

	public ThemeToolbar(Theme theme, Button[] buttons) {
		this.buttons = List.of(buttons);
	}

	public List<Button> getButtons() {
		return buttons;
	}
}
