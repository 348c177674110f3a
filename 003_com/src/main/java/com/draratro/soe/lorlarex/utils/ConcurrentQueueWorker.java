/*
 * Runs queued Runnable tasks one at a time on its own thread, in the queue's first-in, first-out
 * order. When the queue is empty, it waits on the queue's monitor for up to timeout milliseconds
 * and then checks again. The loop continues while active is true.
 */
package com.draratro.soe.lorlarex.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ConcurrentQueueWorker extends Thread {
	private long timeout = 1000L;
	private final ConcurrentLinkedQueue<Runnable> workers;
	
	private boolean active = true;
	
	private ConcurrentQueueWorker(long time, int max_workers) {
		this.workers = new ConcurrentLinkedQueue<Runnable>();
		this.timeout = time;
	}
	
	public ConcurrentQueueWorker() {
		this(1000L, 1024);
	}

	public void run() {
		while(active) {
			try {
				if (!workers.isEmpty()) {
					Runnable runnable = workers.poll();
					
					// Exceptions from a task are caught below and printed, so one failing task
					// does not stop the thread.
					runnable.run();
					runnable = null;
				}
				else {
					synchronized(workers) {
						// Checks again under the lock so that a task added between the isEmpty
						// call and the lock is not followed by a full wait.
						if (workers.isEmpty()) {
							try {
								workers.wait(timeout);
							} catch(InterruptedException e) {}
						}
					}
				}
			} catch(Exception e) { e.printStackTrace(); }
		}
	}
	
}
