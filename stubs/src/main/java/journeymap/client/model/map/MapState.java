// Stand-in for JourneyMap's map state (JourneyMap is not served): the map type shown.
package journeymap.client.model.map;

public class MapState {
	private MapType mapType = new MapType("day", null);

	public MapType getMapType() {
		return mapType;
	}

	public void setMapType(MapType mapType) {
		this.mapType = mapType;
	}
}
