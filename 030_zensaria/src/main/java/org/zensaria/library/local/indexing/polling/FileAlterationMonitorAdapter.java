package org.zensaria.library.local.indexing.polling;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

/**
 * Wraps the commons-io monitor so observers can be added while it runs and it can be started again
 * after a stop (a stopped commons-io monitor cannot be restarted).
 */
public class FileAlterationMonitorAdapter {

    private final long interval;
    private FileAlterationMonitor monitor;
    private boolean running = false;

    public FileAlterationMonitorAdapter(long interval) {
        this.interval = interval;
        this.monitor = new FileAlterationMonitor(interval);
    }

    public synchronized void addObserver(FileAlterationObserver observer) {
        monitor.addObserver(observer);
    }

    public synchronized void removeObserver(FileAlterationObserver observer) {
        monitor.removeObserver(observer);
    }

    public synchronized void start() throws Exception {
        if (!running) {
            monitor.setThreadFactory(r -> {
                Thread t = new Thread(r, "FileDeltaPoller");
                t.setDaemon(true);
                return t;
            });
            monitor.start();
            running = true;
        }
    }

    public synchronized void stop(int stopDelay) throws Exception {
        if (running) {
            monitor.stop(stopDelay);
            running = false;
            FileAlterationMonitor newMonitor = new FileAlterationMonitor(interval);
            for (FileAlterationObserver observer : monitor.getObservers()) {
                newMonitor.addObserver(observer);
            }
            monitor = newMonitor;
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
