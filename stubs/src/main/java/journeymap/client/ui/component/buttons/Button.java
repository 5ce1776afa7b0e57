// Stand-in for JourneyMap's button (JourneyMap is not served): a game button that can be enabled and disabled.
package journeymap.client.ui.component.buttons;

public class Button extends net.minecraft.client.gui.components.Button {
	public Button(String label, OnPress onPress) {
		super(label, onPress);
	}

	public void setEnabled(boolean enabled) {
		active = enabled;
	}
}
