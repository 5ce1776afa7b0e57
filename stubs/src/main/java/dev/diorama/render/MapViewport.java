// Stand-in for Diorama's map viewport (Diorama is not served): its tile pass notes in the frame the view it draws.
package dev.diorama.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class MapViewport {
	public record View(int x, int y, int width, int height, double centerU, double centerV, double zoom, int layer) {
	}

	private void drawTiles(GuiGraphicsExtractor context, MapLevel level, View from, View to, int tilePixels, boolean map, Runnable linear, float mix) {
		context.record(String.format("3D: Diorama view centre %.1f %.1f, zoom %.2f, %s%s", to.centerU(), to.centerV(), to.zoom(),
				to.layer() == Integer.MIN_VALUE ? "surface" : "cave layer y " + to.layer(), mix > 0 ? ", night shading " + mix : ""));
	}
}
