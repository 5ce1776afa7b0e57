// Stand-in for JourneyMap's client plugin interface (JourneyMap is not served).
package journeymap.api.v2.client;

public interface IClientPlugin {
	void initialize(IClientAPI api);

	String getModId();
}
