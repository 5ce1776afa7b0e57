// Stand-in for JourneyMap's render pipelines (JourneyMap is not served): named only.
package journeymap.client.render;

public final class Pipelines {
	public static final String GRID_LINES_RENDER_PIPELINE = "journeymap:grid_lines";

	private Pipelines() {
	}
}
