// Stand-in for Fabric API's Event: handlers registered in order, fired by the host.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
	private final List<T> handlers = new ArrayList<>();

	public void register(T handler) {
		handlers.add(handler);
	}

	/**
	 * Fabric's Event has no fire method; its handlers run through invoker().
	 */
	public void fire(Consumer<T> call) {
		handlers.forEach(call);
	}
}
