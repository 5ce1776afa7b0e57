// Stand-in for NeoForge's FMLClientSetupEvent (NeoForge is not served): work enqueued while it is posted runs after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
	private final List<Runnable> work = new ArrayList<>();

	public CompletableFuture<Void> enqueueWork(Runnable task) {
		work.add(task);
		return CompletableFuture.completedFuture(null);
	}

	/** The loader runs the enqueued work on the client thread once the event has been posted. */
	public void runWork() {
		work.forEach(Runnable::run);
	}
}
