// Stand-in for JourneyMap's map type (JourneyMap is not served): day, night, topo, biome, or underground with a slice.
package journeymap.client.model.map;

public class MapType {
	private final String name;
	/** The 16-block underground slice, null above ground. */
	public final Integer vSlice;

	public MapType(String name, Integer vSlice) {
		this.name = name;
		this.vSlice = vSlice;
	}

	public String name() {
		return name;
	}

	public boolean isUnderground() {
		return name.equals("underground");
	}

	@Override
	public String toString() {
		return vSlice == null ? name : name + " slice " + vSlice;
	}
}
