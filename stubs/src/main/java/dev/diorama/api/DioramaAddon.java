// Stand-in for Diorama's addon interface (Diorama is not served): what its addon loader calls.
package dev.diorama.api;

public interface DioramaAddon {
	void onReady(DioramaApi api);
}
