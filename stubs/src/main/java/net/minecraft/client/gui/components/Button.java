// Stand-in for Minecraft's Button (the game is not served): a labelled widget that runs its action when pressed while active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class Button implements GuiEventListener {
	public boolean active = true;
	protected final String message;
	private final OnPress onPress;

	public Button(String message, OnPress onPress) {
		this.message = message;
		this.onPress = onPress;
	}

	public String getMessage() {
		return message;
	}

	public void onPress() {
		onPress.onPress(this);
	}

	@Override
	public String toString() {
		return message;
	}

	public interface OnPress {
		void onPress(Button button);
	}
}
