// Stand-in for JourneyMap's grid style (JourneyMap is not served): which lines, their colour and alpha.
package journeymap.client.model.grid;

public class GridSpec {
	public enum Style {
		Squares(true, true);

		private final boolean chunkLines;
		private final boolean regionLines;

		Style(boolean chunkLines, boolean regionLines) {
			this.chunkLines = chunkLines;
			this.regionLines = regionLines;
		}

		public boolean hasChunkLines() {
			return chunkLines;
		}

		public boolean hasRegionLines() {
			return regionLines;
		}
	}

	public final Style style;
	public final float alpha;
	private final int color;

	public GridSpec(Style style, int color, float alpha) {
		this.style = style;
		this.color = color;
		this.alpha = alpha;
	}

	public int getColor() {
		return color;
	}
}
