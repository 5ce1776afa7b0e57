// Stand-in for Diorama's addon API (Diorama is not served); Diorama hands its implementation to each addon.
package dev.diorama.api;

public interface DioramaApi {
	String apiVersion();

	Hud hud();
}
