// Stand-in for JourneyMap's theme toggle button (JourneyMap is not served): a button with an on/off state and an icon.
package journeymap.client.ui.theme;

import journeymap.client.ui.component.buttons.Button;

import net.minecraft.resources.Identifier;

public class ThemeToggle extends Button {
	private boolean toggled;

	public ThemeToggle(Theme theme, String label, Identifier icon, OnPress onPress) {
		super(label, onPress);
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}

	@Override
	public String toString() {
		return message + (toggled ? " (on)" : " (off)");
	}
}
