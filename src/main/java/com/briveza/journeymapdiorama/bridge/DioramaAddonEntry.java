package com.briveza.journeymapdiorama.bridge;

import dev.diorama.api.DioramaAddon;
import dev.diorama.api.DioramaApi;
import dev.diorama.api.DioramaEntrypoint;

/**
 * Handshake entry Diorama's addon loader calls. It confirms the Diorama addon API shares
 * the major version this addon supports, then hands the API to {@link DioramaBridge}.
 * If the check fails, minimap hiding is disabled instead.
 */
@DioramaEntrypoint
public final class DioramaAddonEntry implements DioramaAddon {

	@Override
	public void onReady(DioramaApi api) {
		try {
			String version = api.apiVersion();
			// Returning without install leaves DioramaBridge.api() null, so the hide manager stays
			// idle.
			if (!DioramaBridge.supports(version)) {
				HudHideManager.disable("Diorama addon API " + version + " is not "
					+ DioramaBridge.SUPPORTED_API_VERSION + "'s major version");
				return;
			}
			DioramaBridge.install(api);
		} catch (LinkageError | RuntimeException failure) {
			HudHideManager.disable("Diorama addon API check failed: " + failure);
		}
	}
}
