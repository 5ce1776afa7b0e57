// Stand-in for Minecraft's in-game GUI (the game is not served): holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
	private Screen screen;

	public Screen screen() {
		return screen;
	}

	/** Opens a screen (its widgets are built anew) or, with null, closes the open one. */
	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.rebuild();
	}
}
