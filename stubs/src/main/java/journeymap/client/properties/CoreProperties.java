// Stand-in for JourneyMap's core properties (JourneyMap is not served): the grid styles.
package journeymap.client.properties;

import journeymap.client.model.grid.GridSpecs;

public class CoreProperties {
	public final GridSpecs gridSpecs = new GridSpecs();
}
