// Stand-in for Fabric's ClientModInitializer (Fabric is not served): the "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
