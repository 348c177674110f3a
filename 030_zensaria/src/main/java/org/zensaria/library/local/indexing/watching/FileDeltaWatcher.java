/*
 * Watches repository folders through the JDK WatchService. On Windows a single registration with
 * FILE_TREE covers a whole tree; on other systems every directory is registered separately and new
 * subdirectories are registered as they appear. observedRepositories maps each registered
 * directory to its key, repository and root flag. seenDirectories remembers known directories, so
 * a delete event can still be classed as folder or file once the path is gone. A daemon worker
 * takes signalled keys and turns create, modify and delete events into PipeManager delta-scan
 * calls. A root whose key proves invalid when first taken is dropped and reported to the
 * NativeWatcherNotSupportedListener.
 */
package org.zensaria.library.local.indexing.watching;

import com.sun.nio.file.ExtendedWatchEventModifier;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchEvent.Kind;
import java.nio.file.WatchEvent.Modifier;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.filefilter.FileFileFilter;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.CannotRegisterFolderForDeltaScannerException;
import org.zensaria.library.local.indexing.NativeWatcherNotSupportedListener;
import org.zensaria.library.local.indexing.WatchesRepositories;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.util.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service that uses a native java watch service (using OS specific change monitors) to get notified about any file changes in the
 * watched folders
 * 
 */
public class FileDeltaWatcher implements WatchesRepositories {
    private static final Logger log = LoggerFactory.getLogger(FileDeltaWatcher.class);

    private final WatchService watcher;

    /**
     * Keyed by directory path, not by repository. Without hierarchy watching there is one entry
     * per directory of every tree, and removal matches by Path.startsWith, which compares whole
     * name elements, so /music/a does not match /music/ab.
     */
    private final Map<Path, ObservedFolder> observedRepositories = Collections.synchronizedMap(new HashMap<Path, ObservedFolder>());

    /**
     * Needed because after a deletion Files.isDirectory is false for the vanished path, so it
     * alone cannot show whether a folder or a file went away.
     */
    private final Set<Path> seenDirectories = Collections.synchronizedSet(new HashSet<>());

    private Thread watcherThread;

    private FileDeltaWatcherWorker watcherWorker;

    private final PipeManager pipeManager;

    private final NativeWatcherNotSupportedListener nativeNotSupportedListener;

    /**
     * Event history used to suppress repeated modify events, written and read only by the worker
     * thread. Insertion order plus removeEldestEntry caps it at 1000 entries: adding the 1001st
     * drops the oldest. Keys are anonymous events with identity equality, so every event adds a
     * new entry and never replaces one.
     */
    private final Map<WatchEvent<Path>, Long> recentEvents = new LinkedHashMap<WatchEvent<Path>, Long>() {
        private static final long serialVersionUID = -2938334391662995491L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<WatchEvent<Path>, Long> eldest) {
            if (size() > 1000) {
                return true;
            }
            return false;
        }
    };

    /**
     * Unchecked cast; the caller applies it only after skipping OVERFLOW, whose context is not a
     * Path.
     */
    @SuppressWarnings("unchecked")
    static <T> WatchEvent<T> cast(WatchEvent<?> event) {
        return (WatchEvent<T>) event;
    }

    public FileDeltaWatcher(PipeManager pipeManager, NativeWatcherNotSupportedListener nativeNotSupportedListener) {
        this.pipeManager = pipeManager;
        this.nativeNotSupportedListener = nativeNotSupportedListener;
        // Runs after the other final fields are set. If no WatchService can be created,
        // construction fails with a RuntimeException.
        watcher = instantiateService();
    }

    /**
     * Add monitoring of folder
     */
    @Override
    public void repositoryAdded(Repository repository) throws CannotRegisterFolderForDeltaScannerException {
        // Refused before taking the lock when the service is only the JDK polling implementation.
        if (!isNativeEventsSupported()) {
            throw new CannotRegisterFolderForDeltaScannerException("The OS doesn't support native file events in Java");
        }

        synchronized (observedRepositories) {
            Path repoPath = repository.getFolder().toPath();
            // Re-adding cancels the keys of the root and all its subfolders, forgets its seen
            // directories and drops every map entry under the root, then registers the tree again
            // from scratch.
            if (observedRepositories.containsKey(repoPath)) {
                removeRepository(repoPath);
                observedRepositories.keySet().removeIf(p -> p.startsWith(repoPath));
            }
            try {
                log.debug(String.format("Adding a new observer for Repository %s", repository.getFolder().getAbsolutePath()));
                // rescanEverything is false, so files already in the repository are not reported
                // as added; only the root directory is flagged as root.
                registerAll(repoPath, repository, false, true);
            } catch (CannotRegisterFolderForDeltaScannerException e) {
                throw e; // just rethrow the exception
            } catch (Exception e) {
                throw new CannotRegisterFolderForDeltaScannerException("An error during adding a repository to the file monitor", e);
            }
        }
    }

    /**
     * Remove all watched folders
     */
    @Override
    public void removeAllRepositories() {
        synchronized (observedRepositories) {
            try {
                // Every registered directory is visited, subfolders included. Cancelling a key
                // twice has no effect, so the overlap with a parent's removal is harmless.
                Iterator<Path> registeredRepositories = observedRepositories.keySet().iterator();
                while (registeredRepositories.hasNext()) {
                    Path pathToRemove = registeredRepositories.next();
                    removeRepository(pathToRemove);
                    registeredRepositories.remove();
                }
            } catch (Exception e) {
                log.warn("An error during removing repositories from the file monitor", e);
            }
        }
    }

    /**
     * Stop monitoring particular repository
     */
    @Override
    public void repositoryRemoved(Repository repository) {
        synchronized (observedRepositories) {
            try {
                Path repoPath = repository.getFolder().toPath();
                removeRepository(repoPath);
                // removeIf removes the root together with every descendant entry. An unregistered
                // repository makes removeRepository fail on the missing entry, which is only
                // logged.
                observedRepositories.keySet().removeIf(p -> p.startsWith(repoPath));
            } catch (Exception e) {
                log.warn("An error during removing repository " + repository.getFolder().getAbsolutePath()
                    + " from the file monitor", e);
            }
        }
    }

    /**
     * Start watching for file changes
     * 
     * @throws Exception
     */
    public void start() throws Exception {
        // Only one worker runs at a time. After stop, start creates a fresh worker and thread that
        // use the same WatchService.
        if (watcherWorker == null) { // ignore double starts
            log.debug("Starting FileDeltaWatcher");
            watcherWorker = new FileDeltaWatcherWorker();
            watcherThread = new Thread(watcherWorker);
            watcherThread.setDaemon(true);
            watcherThread.start();
        }
    }

    /**
     * Stop monitoring for file changes
     * 
     * @throws Exception
     */
    public void stop() throws Exception {
        if (watcherWorker != null) { // ignore double stops
            log.debug("Stopping FileDeltaWatcher");
            watcherWorker.markAsStopped();
            watcherThread.interrupt(); // essential to avoid the thread waiting on WatchService's take() indefinitely
            // The stopped thread may still finish the iteration it is in before it exits.
            watcherWorker = null;
            watcherThread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The service is closed only at finalization, so stop leaves it open and start can run
        // again.
        watcher.close();
    }

    protected WatchService instantiateService() {
        try {
            WatchService ws = FileSystems.getDefault().newWatchService();
            log.info(String.format("Using '%s' for delta scan", ws.getClass().getName()));
            return ws;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected boolean isNativeEventsSupported() {
        // Detection rests solely on the implementation class name of the JDK's polling fallback.
        boolean supportsNative = !watcher.getClass().getName().equals("sun.nio.fs.PollingWatchService");
        if (!supportsNative) {
            log.debug("The OS only supports polling, reverting to Zensaria polling mechanism");
        }
        return supportsNative;
    }

    private void removeRepository(Path pathToRemove) {
        log.debug(String.format("Removing an existing observer for Folder %s", pathToRemove.toString()));
        // Expects the path to be registered, otherwise get returns null and the call throws. Map
        // entries are left in place for the caller to remove. Callers hold the map lock, which the
        // loop over values() needs.
        ObservedFolder removedObservedFolder = observedRepositories.get(pathToRemove);
        removedObservedFolder.getWatchKey().cancel();
        // Cancels the key of every registered descendant folder, the folder itself matching again.
        for (ObservedFolder observed : observedRepositories.values()) {
            if (observed.getFolder().startsWith(pathToRemove)) {
                observed.getWatchKey().cancel();
            }
        }
        // Forgets the whole subtree of seen directories, not just the folder.
        unseeDirectory(pathToRemove, true);
    }

    private void fileModified(Path file, Repository repository) {
        pipeManager.deltaScanFileUpdated(file.toFile(), repository);
    }

    private void fileRemoved(Path file, Repository repository) {
        pipeManager.deltaScanFileRemoved(file.toFile(), repository);
    }

    private void fileAdded(Path file, Repository repository) {
        pipeManager.deltaScanFileAdded(file.toFile(), repository);
    }

    private void folderRemoved(Path folderPath, Repository repository) {
        // Only the folder itself is forgotten; seen subfolders beneath it stay recorded.
        unseeDirectory(folderPath, false);
        pipeManager.deltaScanFolderRemoved(folderPath.toFile(), repository);
    }

    /**
     * With per-directory registration, the walk visits start first, so only start receives the
     * caller's isRoot. Registering /music as root marks /music as root while /music/a and
     * /music/a/b are not.
     */
    private void registerAll(Path start, final Repository repository, final boolean rescanEverything, final boolean isRoot) throws IOException {
        final boolean hierarchySupported = isHierarchyWatchingSupported();
        if (hierarchySupported) { // if the OS supports recursive path watching, use it
            register(start, repository, hierarchySupported, rescanEverything, isRoot);
        } else { // if not, register the hierarchy manually
            Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
                // Captured locals must be final, so the flag is copied into a field that can be
                // cleared after the first directory.
                private boolean root;

                {
                    root = isRoot;
                }

                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    register(dir, repository, hierarchySupported, rescanEverything, root);
                    root = false;
                    return FileVisitResult.CONTINUE;
                }
            });
        }
    }

    private void register(Path dir, Repository repository, boolean hierarchySupported, boolean rescanEverything, boolean isRoot)
        throws IOException {

        // A directory that is already registered is skipped without a rescan, so a create event
        // for a folder that is already watched registers nothing twice.
        if (!observedRepositories.containsKey(dir)) {
            WatchKey key = registerDirectory(dir, hierarchySupported);
            // A key that is invalid straight after registration aborts the whole registration.
            if (!key.isValid())
                throw new CannotRegisterFolderForDeltaScannerException(String.format("Cannot add directory '%s' under delta watcher", dir.toString()));

            log.trace(String.format("Adding directory '%s' under delta watcher", dir.toString()));
            storeKey(dir, key, repository, isRoot);

            // True only for folders created while watching, so files that arrived with the new
            // folder before its key existed are still reported as added.
            if (rescanEverything) {
                addAllFilesInFolder(dir, repository, hierarchySupported);
            }
        }
    }

    private WatchKey registerDirectory(Path dir, boolean hierarchySupported) throws IOException {
        Kind<?>[] eventTypes = new Kind<?>[] { StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY,
                StandardWatchEventKinds.OVERFLOW, StandardWatchEventKinds.ENTRY_DELETE };
        // FILE_TREE is a JDK-specific modifier that watches the whole subtree with one key.
        Modifier[] modifiers = hierarchySupported ? new Modifier[] { ExtendedWatchEventModifier.FILE_TREE } : new Modifier[] {};
        // The directory is marked as seen before registering; with hierarchy watching the whole
        // existing subtree is marked.
        seeDirectory(dir, hierarchySupported);
        try {
            return dir.register(watcher, eventTypes, modifiers);
        } catch (UnsupportedOperationException e) {
            log.warn("Watching file hierarchy not supported");
            return dir.register(watcher, eventTypes);
        }
    }

    private boolean isHierarchyWatchingSupported() {
        // Only Windows is treated as supporting recursive watching.
        return Platform.isWindows();
    }

    private void storeKey(Path dir, WatchKey key, Repository repository, boolean root) {
        // Replaces any existing entry for the same path.
        observedRepositories.put(dir, new ObservedFolder(dir, key, repository, root));
    }

    private void addAllFilesInFolder(Path folder, final Repository repository, boolean allHierarchy) {
        if (allHierarchy) { // walk the whole tree and add the files of every directory
            try {
                Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        addAllFiles(dir, repository);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                log.warn("There was an error while adding files from directory " + folder.toAbsolutePath(), e);
            }
        } else { // if not, we've registered each directory separately and thus only need to cycle the contained files
            addAllFiles(folder, repository);
        }
    }

    private void addAllFiles(Path dir, Repository repository) {
        seeDirectory(dir, false);
        // FileFileFilter.FILE keeps regular files only; subdirectories are reached by the tree
        // walk or by their own registration. A null result means the directory is gone or cannot
        // be read.
        File[] files = dir.toFile().listFiles((FileFilter) FileFileFilter.FILE);
        if (files == null) { // the directory is gone or cannot be read
            return;
        }
        // Unlike the polling watcher, files are not filtered by extension here.
        Arrays.asList(files).stream().forEach((file) -> {
            fileAdded(file.toPath(), repository);
        });
    }

    /**
     * Linear scan over all registered folders for each signalled key, under the map lock.
     */
    private Optional<ObservedFolder> findObservedFolderForKey(WatchKey key) {
        synchronized (observedRepositories) {
            for (Entry<Path, ObservedFolder> pathEntry : observedRepositories.entrySet()) {
                if (pathEntry.getValue().getWatchKey().equals(key)) {
                    return Optional.of(pathEntry.getValue());
                }
            }
        }
        return Optional.empty();
    }

    private void removeObservedPath(Path dir) {
        ObservedFolder removed = observedRepositories.remove(dir);
        if (removed != null) { // this removal can be called multiple times for the same folder
            log.debug(String.format("Removed directory '%s' from the delta watcher", dir.toString()));
        }
    }

    private void seeDirectory(Path folder, boolean inclSubfolders) {
        if (inclSubfolders) {
            try {
                Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        seenDirectories.add(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                log.warn("There was an error while adding seen directory " + folder.toAbsolutePath(), e);
            }
        } else {
            seenDirectories.add(folder);
        }
    }

    private void unseeDirectory(Path dir, boolean inclSubfolders) {
        if (inclSubfolders) {
            // Path.startsWith removes the directory itself and everything beneath it.
            seenDirectories.removeIf(seenDir -> seenDir.startsWith(dir));
        } else {
            seenDirectories.remove(dir);
        }
    }

    private boolean isSeenDirectory(Path dir) {
        return seenDirectories.contains(dir);
    }

    /**
     * Wraps an event so its context is the full resolved path instead of the name relative to the
     * watched folder, which lets recentEvents be matched against absolute files. Kind and count
     * pass through unchanged.
     */
    private static WatchEvent<Path> resolvedEvent(final WatchEvent<Path> event, final Path file) {
        return new WatchEvent<Path>() {
            @Override
            public Kind<Path> kind() {
                return event.kind();
            }

            @Override
            public int count() {
                return event.count();
            }

            @Override
            public Path context() {
                return file;
            }
        };
    }

    /**
     * Runs on the worker thread and takes the map lock like the public methods. The folder and its
     * descendants stop being watched, but only a root's failure reaches the listener; a failing
     * subfolder just loses its subtree.
     */
    private void nativeNotSupported(ObservedFolder observedFolder) {
        synchronized (observedRepositories) {
            log.debug(String.format("Native not supported for %s", observedFolder.getFolder().toString()));
            removeRepository(observedFolder.getFolder());
            observedRepositories.keySet().removeIf(p -> p.startsWith(observedFolder.getFolder()));
            if (observedFolder.isRoot()) {
                nativeNotSupportedListener.nativeWatcherNotSupported(observedFolder.getRepository());
            }
        }
    }

    class ObservedFolder {
        private final Path folder;
        private final WatchKey watchKey;
        private final Repository repository;
        /**
         * Set once the first key taken for this folder has proved valid; after that the validity
         * test is skipped.
         */
        private final AtomicBoolean checked = new AtomicBoolean(false);
        private final boolean root;

        public ObservedFolder(Path folder, WatchKey watchKey, Repository repository, boolean isRoot) {
            this.folder = folder;
            this.watchKey = watchKey;
            this.repository = repository;
            this.root = isRoot;
        }

        public Path getFolder() {
            return folder;
        }

        public WatchKey getWatchKey() {
            return watchKey;
        }

        public Repository getRepository() {
            return repository;
        }

        public boolean isChecked() {
            return checked.get();
        }

        public void checkedAndValid() {
            // compareAndSet makes repeated calls harmless; the flag never returns to false.
            checked.compareAndSet(false, true);
        }

        public boolean isRoot() {
            return root;
        }
    }

    private class FileDeltaWatcherWorker implements Runnable {
        private AtomicBoolean keepScanning = new AtomicBoolean(true);

        public void markAsStopped() {
            keepScanning.set(false);
        }

        @Override
        public void run() {
            log.debug("Started looking for file changes");
            while (keepScanning.get()) {
                try {
                    // Blocks until some registered key is signalled.
                    WatchKey key = watcher.take(); // may throw InterruptedException if the service is stopped while waiting
                    // A key with no registered folder, for example one of a removed repository,
                    // has its events dropped and is not reset, so it is never queued again.
                    findObservedFolderForKey(key).ifPresent((observedFolder) -> {
                        boolean supported = isNativeSupported(observedFolder, key);

                        if (supported) {
                            for (WatchEvent<?> event : key.pollEvents()) {
                                Kind<?> kind = event.kind();

                                // Overflow means events were lost; they are skipped and not
                                // recovered here.
                                if (kind == StandardWatchEventKinds.OVERFLOW) {
                                    continue;
                                }

                                WatchEvent<Path> ev = cast(event);
                                Path name = ev.context();
                                // The context is relative to the folder the key was registered on.
                                // Under a tree key it can span several name elements, such as
                                // a/b.mp3, and resolving against the root gives the full path.
                                Path file = observedFolder.getFolder().resolve(name);
                                Repository repository = observedFolder.getRepository();

                                if (kind == StandardWatchEventKinds.ENTRY_CREATE) { //file added
                                    try {
                                        // A new directory is registered with rescan and as a
                                        // non-root where each directory needs its own key. Under a
                                        // tree key only the files it already holds are reported.
                                        if (Files.isDirectory(file)) {
                                            if (!isHierarchyWatchingSupported()) {
                                                // if the OS doesn't watch hierarchies, register a directory
                                                registerAll(file, repository, true, false);
                                            } else {
                                                // if the OS watches hierarchies, just walk the tree and add the content
                                                addAllFilesInFolder(file, repository, true);
                                            }
                                        } else {
                                            fileAdded(file, repository);
                                        }
                                    } catch (IOException e1) {
                                        log.debug(
                                            String.format("An error occured while trying to add directory '%s' to the watcher", file.toString()), e1);
                                    }
                                } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY && !Files.isDirectory(file)
                                    && !recentCreateOrModifyEventFound(file)) { //file modified (without a recent create or modify event for the same file)
                                    fileModified(file, repository);
                                } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                                    // The path no longer exists, so seenDirectories decides
                                    // whether a folder or a file was deleted.
                                    if (isSeenDirectory(file)) {
                                        // Only a folder that had its own key has an entry to
                                        // remove; the entries of its subfolders stay.
                                        if (isKeyPath(file)) { // folder that has been watched is removed
                                            /*
                                             * The removed folder will disappear from the seen folders and the watched folders
                                             */
                                            removeObservedPath(file);
                                        }
                                        folderRemoved(file, repository);
                                    } else {
                                        fileRemoved(file, repository);
                                    }
                                }
                                // Every non-overflow event is recorded with its time, suppressed
                                // ones included, so a modify arriving soon after a create or
                                // another modify finds it.
                                recentEvents.put(resolvedEvent(ev, file), System.currentTimeMillis());
                            }

                            // reset key and remove from set if directory no longer accessible
                            boolean valid = key.reset();
                            // reset re-arms the key. False means the directory is no longer
                            // accessible or the key was cancelled, so only this folder's entry is
                            // dropped.
                            if (!valid) {
                                removeObservedPath(observedFolder.getFolder());
                            }
                        }
                    });
                } catch (InterruptedException e) { // this occurs when stopping the watcher worker
                    // The interrupt from stop ends the loop.
                    keepScanning.set(false);
                }
            }
        }

        /**
         * Checks validity only the first time a key is taken for a folder. An invalid key switches
         * the folder to the fallback, and its events are not processed.
         */
        private boolean isNativeSupported(ObservedFolder observedFolder, WatchKey key) {
            if (!observedFolder.isChecked()) {
                if (key.isValid()) {
                    observedFolder.checkedAndValid();
                } else { // if Java's native API doesn't work fully, use the polling fallback
                    nativeNotSupported(observedFolder);
                    return false;
                }
            return true;
            }
            return true;
        }

        private boolean isKeyPath(Path path) {
            // True only for directories that hold their own key.
            return observedRepositories.containsKey(path);
        }

        private boolean recentCreateOrModifyEventFound(Path forFile) {
            // Example with a 2000 ms window: a modify recorded at 10,000 suppresses another at
            // 11,500, because 10,000 is at least 9,500. The 11,500 event is recorded too, so a
            // modify at 12,100 is still suppressed, as 11,500 is at least 10,100. A run of
            // modifies each within 2 seconds of the previous one stays silenced.
            final long searchUntil = System.currentTimeMillis() - 2000;
            return recentEvents.entrySet().stream().anyMatch((e) -> {
                Path eventFile = e.getKey().context();
                return (e.getKey().kind() == StandardWatchEventKinds.ENTRY_MODIFY
                    || e.getKey().kind() == StandardWatchEventKinds.ENTRY_CREATE) && eventFile.equals(forFile) && e.getValue() >= searchUntil;
            });
        }
    }
}
