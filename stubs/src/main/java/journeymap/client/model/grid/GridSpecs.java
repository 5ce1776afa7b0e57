// Stand-in for JourneyMap's grid styles (JourneyMap is not served): one style a map type, lighter on the night and cave maps.
package journeymap.client.model.grid;

import journeymap.client.model.map.MapType;

public class GridSpecs {
	private final GridSpec day = new GridSpec(GridSpec.Style.Squares, 0x404040, 0.5f);
	private final GridSpec dark = new GridSpec(GridSpec.Style.Squares, 0x8080c0, 0.5f);

	public GridSpec getSpec(MapType mapType) {
		return mapType.name().equals("night") || mapType.isUnderground() ? dark : day;
	}
}
