// Stand-in for Minecraft's Screen (the game is not served): a titled list of widgets, built when opened, drawn each frame.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class Screen {
	protected final String title;
	private final List<GuiEventListener> children = new ArrayList<>();

	protected Screen(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<? extends GuiEventListener> children() {
		return children;
	}

	protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	public final void rebuild() {
		children.clear();
		init();
	}

	protected void init() {
	}

	public void render(GuiGraphicsExtractor graphics) {
	}
}
