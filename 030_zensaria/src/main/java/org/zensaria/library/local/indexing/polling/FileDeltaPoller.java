/*
 * Watches repository folders by periodic polling through Apache Commons IO. Each registered
 * repository gets one FileAlterationObserver rooted at its folder, filtered to directories plus
 * media, playlist and metadata extensions, and carrying a DeltaScanListener built with the
 * PipeManager. All observers hang on the single monitor created with this object, which polls
 * every CHECK_INTERVAL_MIN minutes between start and stop. Register and remove operations lock
 * observedRepositories so that the map and the monitor's observer set change together, and
 * re-adding a repository replaces its earlier observer.
 */
package org.zensaria.library.local.indexing.polling;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.monitor.FileAlterationObserver;
import org.zensaria.SystemProperties;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.CannotRegisterFolderForDeltaScannerException;
import org.zensaria.library.local.indexing.LibraryHelper;
import org.zensaria.library.local.indexing.WatchesRepositories;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.playlist.PlaylistType;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that monitors passed in folders for any file changes. If a change is detected, this class notifies the
 * library to re-index the affected folder.
 * 
 */
public class FileDeltaPoller implements WatchesRepositories {
    private static final Logger log = LoggerFactory.getLogger(FileDeltaPoller.class);

    /**
     * Polling period in minutes, read once when the class loads from the
     * zensaria.libraryPollerFrequency system property. It defaults to 1.
     */
    private static final int CHECK_INTERVAL_MIN = SystemProperties.getIntProperty("zensaria.libraryPollerFrequency", 1);

    /**
     * Keys are repositories as compared by their own equals and hashCode. Each method that changes
     * the map locks on the map itself, which makes a containsKey, remove and put sequence atomic.
     */
    private final Map<Repository, FileAlterationObserver> observedRepositories = Collections
        .synchronizedMap(new HashMap<Repository, FileAlterationObserver>());

    /**
     * Created during field initialization, before the constructor body runs, through the
     * overridable instantiateMonitor. An override therefore runs before pipeManager and
     * libraryHelper are assigned.
     */
    private final FileAlterationMonitorAdapter monitor = instantiateMonitor();

    private final PipeManager pipeManager;

    private final LibraryHelper libraryHelper;

    public FileDeltaPoller(PipeManager pipeManager, LibraryHelper libraryHelper) {
        this.pipeManager = pipeManager;
        this.libraryHelper = libraryHelper;
    }

    /**
     * Add monitoring of folder
     */
    @Override
    public void repositoryAdded(Repository repository) throws CannotRegisterFolderForDeltaScannerException {
        synchronized (observedRepositories) {
            try {
                // An already watched repository first has its old observer detached and destroyed,
                // so the monitor never holds two observers for the same folder.
                if (observedRepositories.containsKey(repository)) {
                    removeRepository(repository);
                    observedRepositories.remove(repository);
                }
                log.debug(String.format("Adding a new observer for Repository %s", repository.getFolder().getAbsolutePath()));
                FileAlterationObserver observer = new FileAlterationObserver(repository.getFolder(), buildFileFilter(repository));
                DeltaScanListener listener = new DeltaScanListener(repository, pipeManager);
                observer.addListener(listener);
                observedRepositories.put(repository, observer);
                // initialize takes the baseline snapshot of the folder, so the first poll reports
                // only changes made after registration rather than every existing file.
                observer.initialize();
                addObserver(observer);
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
                // Removing through the iterator is the only way to delete keys while iterating. A
                // failure ends the loop and leaves the remaining repositories registered, and the
                // exception is only logged.
                Iterator<Repository> registeredRepositories = observedRepositories.keySet().iterator();
                while (registeredRepositories.hasNext()) {
                    Repository repositoryToRemove = registeredRepositories.next();
                    removeRepository(repositoryToRemove);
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
                // A repository that was never added has no observer here, so removeRepository
                // throws, the map stays unchanged and the exception is only logged.
                removeRepository(repository);
                observedRepositories.remove(repository);
            } catch (Exception e) {
                log.warn("An error during removing repository " + repository.getFolder().getAbsolutePath()
                    + " from the file monitor", e);
            }
        }
    }

    /**
     * Start the polling mechanism
     * 
     * @throws Exception
     */
    public void start() throws Exception {
        log.debug("Starting FileDeltaPoller");
        monitor.start();
    }

    /**
     * Stop the polling mechanism
     * 
     * @throws Exception
     */
    public void stop() throws Exception {
        log.debug("Stopping FileDeltaPoller");
        monitor.stop(1);
    }

    /**
     * Stops monitoring particular folder
     * 
     * @param repositoryToRemove
     * @throws Exception
     */
    private void removeRepository(Repository repositoryToRemove) throws Exception {
        log.debug(String.format("Removing an existing observer for Repository %s", repositoryToRemove.getFolder()
            .getAbsolutePath()));
        // Only detaches and destroys the observer; every caller must remove the map entry itself
        // afterwards.
        FileAlterationObserver observer = observedRepositories.get(repositoryToRemove);
        removeObserver(observer);
        observer.destroy();
    }

    /**
     * Returns the live key view of the synchronized map, so a caller that iterates it must hold
     * the map's lock.
     */
    protected Set<Repository> getRegisteredRepositories() {
        return observedRepositories.keySet();
    }

    protected FileAlterationMonitorAdapter instantiateMonitor() {
        // Minutes are converted to milliseconds, so the default 1 gives 60,000 and 5 gives
        // 300,000. The product is int arithmetic and overflows above 35,791 minutes.
        return new FileAlterationMonitorAdapter(CHECK_INTERVAL_MIN * 60 * 1000);
    }

    private void addObserver(FileAlterationObserver observer) {
        monitor.addObserver(observer);
    }

    private void removeObserver(FileAlterationObserver observer) {
        monitor.removeObserver(observer);
    }

    protected FileFilter buildFileFilter(Repository repository) {
        Set<String> mediaFileExtensions = MediaFileType.supportedExtensions(repository.getSupportedFileTypes());
        Set<String> playlistFileExtension = PlaylistType.allSupportedExtensions();
        // Flattens the extension arrays of every local file extractor that matches the
        // repository's file types into one set.
        Set<String> metadataFileExtensions = libraryHelper.getLocalFileExtractors(repository.getSupportedFileTypes()).stream()
            .flatMap(fe -> Arrays.stream(fe.supportedFileExtensions())).collect(Collectors.toSet());

        Set<String> allExtensions = new HashSet<>();
        allExtensions.addAll(mediaFileExtensions);
        allExtensions.addAll(playlistFileExtension);
        allExtensions.addAll(metadataFileExtensions);

        log.debug(String.format("Repsitory %s accepts files with these extensions: %s", repository.getFolder().getPath(),
            CollectionUtils.listToCSV(allExtensions, ",", false)));
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories are always accepted, so the observer descends into subfolders and
                // notices folders being created or deleted.
                if (file.isDirectory()) {
                    return true;
                }

                // The extension is lower-cased before lookup, so a file named Song.MP3 is looked
                // up as mp3.
                boolean matches = allExtensions.contains(StringUtils.localeSafeToLowercase(FileUtils.getFileExtension(file)));
                return matches;
            }
        };
    }

}
