// Stand-in for NeoForge's ClientTickEvent (NeoForge is not served): Post is posted on NeoForge.EVENT_BUS after each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
	public static class Post extends ClientTickEvent {
	}
}
