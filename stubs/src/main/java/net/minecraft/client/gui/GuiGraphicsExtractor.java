// Stand-in for Minecraft's GUI draw context (the game is not served): it notes what a frame drew, for the host's frame command.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final int width;
	private final int height;
	public final List<String> drawn = new ArrayList<>();

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public void enableScissor(int left, int top, int right, int bottom) {
	}

	public void disableScissor() {
	}

	/** Notes one thing this frame drew. */
	public void record(String what) {
		drawn.add(what);
	}
}
