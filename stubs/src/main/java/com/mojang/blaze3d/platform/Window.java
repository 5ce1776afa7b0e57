// Stand-in for Minecraft's game window (the game is not served): a fixed size in device pixels and a GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
	private final int screenWidth;
	private final int screenHeight;
	private final int guiScale;

	public Window(int screenWidth, int screenHeight, int guiScale) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.guiScale = guiScale;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getGuiScaledWidth() {
		return screenWidth / guiScale;
	}

	public int getGuiScaledHeight() {
		return screenHeight / guiScale;
	}
}
