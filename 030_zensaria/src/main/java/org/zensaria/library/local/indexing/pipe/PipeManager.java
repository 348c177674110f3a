/*
 * Connects scanners to two IndexingPipe instances, one for manual scans and one for delta scans,
 * and runs one daemon consumer thread per pipe that passes each taken operation to LibraryMonitor.
 * Removal calls first check the repository through RepositoriesStatus, so removals from an
 * unavailable repository are dropped and the repository is recorded. startProcessing starts the
 * manual consumer enabled and the delta consumer paused. The enable and disable methods then open
 * and close the delta gate, and stopProcessing empties both pipes and waits for both consumers to
 * end. A folder removal is expanded only when it is consumed, into file removals put back on the
 * same pipe.
 */
package org.zensaria.library.local.indexing.pipe;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zensaria.library.dao.MediaItemDAO;
import org.zensaria.library.dao.PlaylistDAO;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.LibraryMonitor;
import org.zensaria.library.local.indexing.RepositoriesStatus;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipeManager {
    private final static Logger log = LoggerFactory.getLogger(PipeManager.class);

    private final IndexingPipe manualScanPipe = new IndexingPipe(false);
    private final IndexingPipe deltaScanPipe = new IndexingPipe(true);
    private final LibraryMonitor libraryMonitor;
    private final MediaItemDAO mediaItemDao;
    private final PlaylistDAO playlistDao;
    private final RepositoriesStatus repositoriesStatus;

    private final AtomicBoolean processingRunning = new AtomicBoolean(false);
    private PipeProcessingConsumer manualProcessingConsumer;
    private PipeProcessingConsumer deltaProcessingConsumer;

    public PipeManager(LibraryMonitor libraryMonitor, MediaItemDAO mediaItemDao, PlaylistDAO playlistDao,
            RepositoriesStatus repositoriesStatus) {
        this.libraryMonitor = libraryMonitor;
        this.mediaItemDao = mediaItemDao;
        this.playlistDao = playlistDao;
        this.repositoriesStatus = repositoriesStatus;
    }

    public void manualScanFileAdded(File file, Repository repository) {
        manualScanPipe.fileAdded(file, repository);
    }

    public void manualScanFileUpdated(File file, Repository repository) {
        manualScanPipe.fileUpdated(file, repository);
    }

    public void manualScanFileRemoved(File file, Repository repository) {
        // Only removals are checked for availability; adds and updates are queued whatever state
        // the repository is in.
        if (repositoriesStatus.repositoryAvailable(repository)) {
            manualScanPipe.fileRemoved(file, repository);
        }
    }

    public void deltaScanFileAdded(File file, Repository repository) {
        log.debug(String.format("Adding file '%s' to the delta queue (file added)", file.getPath()));
        deltaScanPipe.fileAdded(file, repository);
    }

    public void deltaScanFileUpdated(File file, Repository repository) {
        deltaScanPipe.fileUpdated(file, repository);
    }

    public void deltaScanFileRemoved(File file, Repository repository) {
        if (repositoriesStatus.repositoryAvailable(repository)) {
            deltaScanPipe.fileRemoved(file, repository);
        }
    }

    public void deltaScanFolderRemoved(File folder, Repository repository) {
        if (repositoriesStatus.repositoryAvailable(repository)) {
            deltaScanPipe.folderRemoved(folder, repository);
        }
    }

    public void cleanPipes() {
        manualScanPipe.clean();
        deltaScanPipe.clean();
    }

    public void startProcessing() {
        // compareAndSet makes a second start while running a no-op, so at most one pair of
        // consumer threads exists at a time.
        if (processingRunning.compareAndSet(false, true)) {
            manualProcessingConsumer = new PipeProcessingConsumer(manualScanPipe);
            manualProcessingConsumer.scanEnabled();
            Thread manualProcessingThread = new Thread(manualProcessingConsumer);
            manualProcessingThread.setDaemon(true);
            // The thread is assigned before start(), so stop() can interrupt it even if run() has
            // not yet stored it.
            manualProcessingConsumer.processingThread = manualProcessingThread;
            manualProcessingThread.start();
            deltaProcessingConsumer = new PipeProcessingConsumer(deltaScanPipe);
            // Delta operations build up in their pipe until enableProcessingDeltaScanQueue opens
            // the gate.
            deltaProcessingConsumer.scanDisabled();
            Thread deltaProcessingThread = new Thread(deltaProcessingConsumer);
            deltaProcessingThread.setDaemon(true);
            deltaProcessingConsumer.processingThread = deltaProcessingThread;
            deltaProcessingThread.start();
        }
    }

    public void stopProcessing() {
        // Runs once per start. The pipes are cleared first so pending work is discarded, and each
        // stop() blocks until its consumer loop has exited.
        if (processingRunning.compareAndSet(true, false)) {
            cleanPipes();
            deltaProcessingConsumer.stop();
            manualProcessingConsumer.stop();
        }
    }

    /**
     * The consumer is null until the first startProcessing, so calls before then do nothing.
     */
    public synchronized void enableProcessingDeltaScanQueue() {
        if (deltaProcessingConsumer != null) {
            log.debug("Enabling processing Delta scan queue");
            deltaProcessingConsumer.scanEnabled();
        }
    }

    public synchronized void disableProcessingDeltaScanQueue() {
        if (deltaProcessingConsumer != null) {
            log.debug("Disabling processing Delta scan queue");
            deltaProcessingConsumer.scanDisabled();
        }
    }

    class PipeProcessingConsumer implements Runnable {

        private final IndexingPipe pipe;
        /**
         * Gate checked before each operation; while it is false, the consumer waits after taking
         * an operation.
         */
        private final AtomicBoolean scanEnabled = new AtomicBoolean(false);
        private final AtomicBoolean running = new AtomicBoolean(true);
        /**
         * Set once run() returns, and stop() polls it to know when the thread is done.
         */
        private final AtomicBoolean finished = new AtomicBoolean(false);
        private Thread processingThread;

        public PipeProcessingConsumer(IndexingPipe pipe) {
            this.pipe = pipe;
        }

        @Override
        public void run() {
            log.debug("Started PipeProcessingConsumer");
            processingThread = Thread.currentThread();
            while (running.get()) {
                // An empty result means next() was interrupted, and the loop then rereads running.
                pipe.next().ifPresent(fo -> {
                    // If the wait is interrupted while the gate is still closed, the operation
                    // already taken is dropped.
                    if (waitForOpenedLock()) {
                        switch (fo.getOperation()) {
                            case ADD:
                                libraryMonitor.fileAdded(fo.getFile(), fo.getRepository(), pipe.isDeltaScan());
                                break;
                            case REMOVE:
                                libraryMonitor.fileDeleted(fo.getFile(), fo.getRepository());
                                break;
                            case UPDATE:
                                libraryMonitor.fileUpdated(fo.getFile(), fo.getRepository());
                                break;
                            // Folder removals never reach the monitor directly; they are turned
                            // into file removals on this same pipe.
                            case FOLDER_REMOVE:
                                putFolderRemoveOnThePipe(fo.getFile(), fo.getRepository());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            finished.set(true);
        }

        // blocks while scanning is disabled; returns false if interrupted before it got enabled
        private boolean waitForOpenedLock() {
            if (scanEnabled.get()) {
                return true;
            }
            boolean waiting = true;
            while (!scanEnabled.get() && waiting) {
                try {
                    // Polls every 100 ms instead of waiting for a signal, so an enable takes
                    // effect within about one interval.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    waiting = false;
                }
            }
            // Reread after the loop, so an enable that arrives together with an interrupt still
            // lets the operation through.
            return scanEnabled.get();
        }

        private void putFolderRemoveOnThePipe(File removedFolder, Repository repository) {
            // Each stored media item and playlist under the folder path gets a fileRemoved call,
            // so the usual merging applies, such as cancelling a pending ADD. New REMOVEs go to
            // the back of the queue.
            mediaItemDao.getMediaItemsInFolder(FileUtils.getProperFilePath(removedFolder)).forEach(
                    mi -> this.pipe.fileRemoved(new File(mi.getFilePath()), repository));
            playlistDao.getPlaylistsInFolder(FileUtils.getProperFilePath(removedFolder)).forEach(
                    pl -> this.pipe.fileRemoved(new File(pl.getFilePath()), repository));
        }

        public void stop() {
            // Only the first stop acts. The interrupt wakes the thread from take() or sleep, and
            // then this caller polls finished every 100 ms. It therefore also waits for any
            // LibraryMonitor call already running to return.
            if (running.compareAndSet(true, false)) {
                processingThread.interrupt();
                while (!finished.get()) {
                    ThreadUtils.currentThreadSleep(100l);
                }
                log.debug("Stopped PipeProcessingConsumer");
            }
        }

        public void scanEnabled() {
            scanEnabled.set(true);
        }

        public void scanDisabled() {
            scanEnabled.set(false);
        }
    }
}
