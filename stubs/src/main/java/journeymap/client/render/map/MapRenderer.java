// Stand-in for JourneyMap's map renderer (JourneyMap is not served): the flat top-down map, zoom / 512 device pixels a
// block around the fullscreen map's centre, on a 1920 x 1080 device-pixel screen.
package journeymap.client.render.map;

import java.awt.geom.Point2D;
import java.util.List;

import journeymap.client.render.draw.DrawPolygonStep;
import journeymap.client.ui.fullscreen.Fullscreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MapRenderer implements Renderer {
	private final Fullscreen fullscreen;

	public MapRenderer(Fullscreen fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void render(GuiGraphicsExtractor graphics, double dragX, double dragY, float alpha, boolean showGrid,
			List<? extends DrawPolygonStep> polygons, double rotation, double mapBob) {
		graphics.record(String.format("flat map: %s, centre %.1f %.1f, zoom %d%s", Fullscreen.state().getMapType(),
				fullscreen.getCenterBlockX(true), fullscreen.getCenterBlockZ(true), fullscreen.getZoom(), showGrid ? ", flat grid" : ""));
	}

	/** The device pixel of a block's corner. */
	public Point2D.Double getBlockPixelInGrid(double blockX, double blockZ) {
		return getBlockPixelInGridExact(Math.floor(blockX), Math.floor(blockZ));
	}

	public Point2D.Double getBlockPixelInGridExact(double blockX, double blockZ) {
		double scale = fullscreen.getZoom() / 512.0;
		return new Point2D.Double(960 + (blockX - fullscreen.getCenterBlockX(true)) * scale, 540 + (blockZ - fullscreen.getCenterBlockZ(true)) * scale);
	}

	/** The top block of the column under a device pixel. */
	public BlockPos blockAt(Level level, Point2D.Double pixel) {
		double blocks = 512.0 / fullscreen.getZoom();
		int x = (int) Math.floor(fullscreen.getCenterBlockX(true) + (pixel.x - 960) * blocks);
		int z = (int) Math.floor(fullscreen.getCenterBlockZ(true) + (pixel.y - 540) * blocks);
		return new BlockPos(x, level.groundY(x, z) - 1, z);
	}
}
