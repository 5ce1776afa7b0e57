// Stand-in for JourneyMap's fullscreen layer delegate (JourneyMap is not served): the block under a device pixel.
package journeymap.client.ui.fullscreen.layer;

import java.awt.geom.Point2D;

import journeymap.client.render.map.MapRenderer;
import journeymap.client.render.map.Renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class LayerDelegate {
	public BlockPos getBlockPos(Minecraft minecraft, Renderer renderer, Point2D.Double point) {
		if (minecraft.level == null) {
			return null;
		}
		if (!(renderer instanceof MapRenderer map)) {
			return null;
		}
		return map.blockAt(minecraft.level, point);
	}
}
