// Stand-in for JourneyMap's API event (JourneyMap is not served): subscribers by mod id, called in order.
package journeymap.api.v2.common.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
	private final List<Consumer<T>> subscribers = new ArrayList<>();

	public void subscribe(String modId, Consumer<T> subscriber) {
		subscribers.add(subscriber);
	}

	public void invoke(T event) {
		subscribers.forEach(subscriber -> subscriber.accept(event));
	}
}
