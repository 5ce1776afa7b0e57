// Stand-in for JourneyMap's GUI render router (JourneyMap is not served): notes in the frame what it is given to draw.
package journeymap.client.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class JmRenderRouter {
	private JmRenderRouter() {
	}

	public static void addGuiElement(GuiGraphicsExtractor graphics, JmGuiRenderStates.Untextured element) {
		float low = Float.MAX_VALUE;
		float high = -Float.MAX_VALUE;
		for (float y : element.ys()) {
			low = Math.min(low, y);
			high = Math.max(high, y);
		}
		graphics.record(String.format("3D grid: %d segments in %d colours, screen y %.1f to %.1f", element.xs().length / 2,
				java.util.Arrays.stream(element.colors()).distinct().count(), low, high));
	}
}
