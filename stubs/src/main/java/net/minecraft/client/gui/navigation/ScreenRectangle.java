// Stand-in for Minecraft's ScreenRectangle (the game is not served).
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
}
