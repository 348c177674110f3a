package org.zensaria.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short tasks on a shared pool of daemon threads.
 */
public class ThreadExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
