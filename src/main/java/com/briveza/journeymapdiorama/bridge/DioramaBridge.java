package com.briveza.journeymapdiorama.bridge;

import dev.diorama.api.DioramaApi;

/**
 * Holds Diorama's addon API after the handshake confirms its version is supported.
 * Until then {@link #api()} returns null and callers do nothing.
 */
public final class DioramaBridge {

	/** The Diorama API version this release supports. */
	static final String SUPPORTED_API_VERSION = "1.0.0-alpha.2";

	/**
	 * Null until install() runs after a supported handshake.
	 */
	private static DioramaApi api;

	/**
	 * Any version sharing the major version of {@link #SUPPORTED_API_VERSION} is accepted.
	 */
	static boolean supports(String version) {
		// The major part keeps its dot: "1.0.0-alpha.2" gives "1.", so "1.4.0" passes while
		// "10.0.0" does not.
		String major = SUPPORTED_API_VERSION.substring(0, SUPPORTED_API_VERSION.indexOf('.') + 1);
		// A null version is rejected.
		return version != null && version.startsWith(major);
	}

	private DioramaBridge() {
	}

	static void install(DioramaApi api) {
		DioramaBridge.api = api;
	}

	static DioramaApi api() {
		return api;
	}
}
