// Stand-in for Minecraft's client (the game is not served): the world the player is in, the open screen, and the tick and
// frame that the stand-in host's commands drive. The mod loaders and the other stand-in mods hook in through the lists below.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Gui gui = new Gui();
	public final Options options = new Options();
	public LocalPlayer player;
	public Level level;
	/** What runs at the end of each client tick: the loaders' tick events. */
	public final List<Runnable> endTick = new ArrayList<>();
	/** What draws over the open screen each frame, in order (Diorama's minimap and in-world waypoints). */
	public final List<Consumer<GuiGraphicsExtractor>> layers = new ArrayList<>();
	private final Window window = new Window(1920, 1080, 2);
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private GuiGraphicsExtractor lastFrame;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return window;
	}

	/** Runs the task on the client thread at the start of the next tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		endTick.forEach(Runnable::run);
	}

	/** Draws one frame: the open screen, then the layers. */
	public void frame() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
		Screen screen = gui.screen();
		if (screen != null) screen.render(graphics);
		if (level != null) layers.forEach(layer -> layer.accept(graphics));
		lastFrame = graphics;
	}

	public GuiGraphicsExtractor lastFrame() {
		return lastFrame;
	}
}
