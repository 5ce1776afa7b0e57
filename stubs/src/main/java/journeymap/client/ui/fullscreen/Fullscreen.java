// Stand-in for JourneyMap's fullscreen map screen (JourneyMap is not served): its map type toolbar, centre, zoom, drag and
// grid option. Each frame it draws the map through its MapRenderer, applies the drag, and places its waypoints. It adds the
// host commands open map, map, grid, drag and hover.
package journeymap.client.ui.fullscreen;

import java.awt.geom.Point2D;
import java.util.List;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.client.api.ClientAPI;
import journeymap.client.event.dispatchers.CustomEventDispatcher;
import journeymap.client.model.map.MapState;
import journeymap.client.model.map.MapType;
import journeymap.client.render.map.MapRenderer;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.fullscreen.layer.LayerDelegate;
import journeymap.client.ui.theme.Theme;
import journeymap.client.ui.theme.ThemeToolbar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/**
 * Keeps the map type, zoom and grid switch in static fields shared by every instance, and the
 * centre and pending drag per screen, with the centre starting at the player's position. Each
 * render records the flat map, folds the pending drag into the centre at 512 / zoom blocks a
 * device pixel, then records each enabled waypoint of the current dimension at its pixel. The drag
 * and hover commands cast the current screen, so they need open first.
 */
public class Fullscreen extends Screen {
	private static final MapState STATE = new MapState();
	private static int zoom = 1024;
	private static boolean showGrid;
	private final MapRenderer renderer = new MapRenderer(this);
	private final LayerDelegate layerDelegate = new LayerDelegate();
	private final Point2D.Double mouseDrag = new Point2D.Double();
	private double centerX;
	private double centerZ;

	public Fullscreen() {
		super("JourneyMap");
		centerX = Minecraft.getInstance().player.getX();
		centerZ = Minecraft.getInstance().player.getZ();
	}

	public static MapState state() {
		return STATE;
	}

	public int getZoom() {
		return zoom;
	}

	public double getCenterBlockX(boolean exact) {
		return centerX;
	}

	public double getCenterBlockZ(boolean exact) {
		return centerZ;
	}

	/** The drag not yet applied to the centre, in device pixels. */
	public Point2D.Double getMouseDrag() {
		return new Point2D.Double(mouseDrag.x, mouseDrag.y);
	}

	@Override
	protected void init() {
		initButtons();
	}

	private void initButtons() {
		Button[] types = new Button[5];
		String[] names = {"day", "night", "topo", "biome", "underground"};
		for (int index = 0; index < names.length; index++) {
			String name = names[index];
			types[index] = new Button(name, button -> STATE.setMapType(new MapType(name, name.equals("underground") ? 4 : null)));
		}
		ThemeToolbar toolbar = CustomEventDispatcher.getMapTypeToolbar(this, new Theme(), types);
		toolbar.getButtons().forEach(this::addRenderableWidget);
	}

	@Override
	public void render(GuiGraphicsExtractor graphics) {
		drawMap(graphics, 0, 0);
		updateGrid();
		Minecraft minecraft = Minecraft.getInstance();
		for (Waypoint waypoint : ClientAPI.INSTANCE.getAllWaypoints()) {
			if (!waypoint.isEnabled() || !waypoint.getDimensions().contains(minecraft.level.dimension().toString())) continue;
			Point2D.Double pixel = renderer.getBlockPixelInGrid(waypoint.getX(), waypoint.getZ());
			graphics.record(String.format("waypoint %s at %.1f %.1f", waypoint.getName(), pixel.x, pixel.y));
		}
	}

	void drawMap(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		renderer.render(graphics, 0, 0, 1f, showGrid, List.of(), 0, 0);
	}

	/** Moves the centre by the drag: a device pixel is 512 / zoom blocks. */
	void updateGrid() {
		Point2D.Double drag = getMouseDrag();
		centerX -= drag.x * 512 / zoom;
		centerZ -= drag.y * 512 / zoom;
		mouseDrag.setLocation(0, 0);
	}

	public static void addCommands() {
		Minecraft minecraft = Minecraft.getInstance();
		Main.COMMANDS.put("open", words -> {
			minecraft.gui.setScreen(new Fullscreen());
			System.out.println("opened JourneyMap's fullscreen map; buttons: " + minecraft.gui.screen().children());
		});
		Main.COMMANDS.put("map", words -> {
			if (words[1].equals("zoom")) zoom = Integer.parseInt(words[2]);
			else STATE.setMapType(new MapType(words[2], words.length > 3 ? Integer.valueOf(words[3]) : null));
			System.out.println("map " + STATE.getMapType() + ", zoom " + zoom);
		});
		Main.COMMANDS.put("grid", words -> {
			showGrid = words[1].equals("on");
			System.out.println("grid " + (showGrid ? "on" : "off"));
		});
		Main.COMMANDS.put("drag", words -> {
			Fullscreen map = (Fullscreen) minecraft.gui.screen();
			map.mouseDrag.setLocation(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
			map.updateGrid();
			System.out.printf("map centre %.2f %.2f%n", map.centerX, map.centerZ);
		});
		Main.COMMANDS.put("hover", words -> {
			Fullscreen map = (Fullscreen) minecraft.gui.screen();
			Point2D.Double pixel = new Point2D.Double(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
			System.out.println("block under " + words[1] + " " + words[2] + ": " + map.layerDelegate.getBlockPos(minecraft, map.renderer, pixel));
		});
	}
}
