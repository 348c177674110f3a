// Stand-in for the valvadex agent's valvadex.lang.conf.ConfObserver: hooks run, one per name,
// each time the agent configuration is reloaded.
package valvadex.lang.conf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfObserver {
	private static final Map<String, Runnable> observers = new ConcurrentHashMap<String, Runnable>();

	private ConfObserver() {
	}

	public static void add(String name, Runnable hook) {
		observers.put(name, hook);
	}

	public static void run() {
		for (Runnable hook : observers.values()) {
			hook.run();
		}
	}
}
