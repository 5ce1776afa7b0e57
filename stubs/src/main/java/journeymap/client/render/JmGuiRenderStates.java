// Stand-in for JourneyMap's GUI render states (JourneyMap is not served): untextured line vertices, two a segment.
package journeymap.client.render;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;

public final class JmGuiRenderStates {
	private JmGuiRenderStates() {
	}

	public record Untextured(String pipeline, Matrix3x2f pose, float[] xs, float[] ys, int[] colors, ScreenRectangle scissor) {
	}
}
