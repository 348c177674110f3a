/*
 * Stops a checker worker's thread: signals the worker, interrupts the thread, then polls every 100
 * ms until it ends. A null thread is ignored.
 */
package org.zensaria.library;

import org.zensaria.library.metadata.AbstractLibraryCheckerWorker;
import org.zensaria.util.ThreadUtils;

public abstract class AbstractLibraryManager {
	
	protected void stopThread(AbstractLibraryCheckerWorker worker, Thread thread) {
        if (thread != null) {
        	worker.stopWorker();
            thread.interrupt();
            while (thread.isAlive()) {
                ThreadUtils.currentThreadSleep(100L);
            }
        }
	}

}
