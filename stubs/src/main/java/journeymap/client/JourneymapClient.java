// Stand-in for JourneyMap's client (JourneyMap is not served): starts its plugins with its API, holds its properties, and
// adds the host commands for its fullscreen map and its waypoints.
package journeymap.client;

import java.util.List;

import journeymap.api.v2.client.IClientPlugin;
import journeymap.client.api.ClientAPI;
import journeymap.client.properties.CoreProperties;
import journeymap.client.ui.fullscreen.Fullscreen;

import launcher.ModScan;

public final class JourneymapClient {
	private static final JourneymapClient INSTANCE = new JourneymapClient();
	private final CoreProperties coreProperties = new CoreProperties();

	private JourneymapClient() {
	}

	public static JourneymapClient getInstance() {
		return INSTANCE;
	}

	public CoreProperties getCoreProperties() {
		return coreProperties;
	}

	/**
	 * Initialises the plugins the loader hands over or, with null, those JourneyMap finds by @JourneyMapPlugin in the mods'
	 * class files; a plugin that fails to load is logged and skipped.
	 */
	public static void start(List<IClientPlugin> handed) {
		List<?> plugins = handed != null ? handed : ModScan.annotated("Ljourneymap/api/v2/common/JourneyMapPlugin;");
		for (Object plugin : plugins) {
			try {
				IClientPlugin instance = plugin instanceof IClientPlugin given ? given : (IClientPlugin) Class.forName((String) plugin, true,
						Thread.currentThread().getContextClassLoader()).getConstructor().newInstance();
				instance.initialize(ClientAPI.INSTANCE);
				System.out.println("JourneyMap: plugin " + instance.getClass().getName() + " initialised");
			} catch (Throwable failure) {
				System.out.println("JourneyMap: plugin " + plugin + " failed to load and is skipped: " + failure);
			}
		}
		Fullscreen.addCommands();
		ClientAPI.addCommands();
	}
}
