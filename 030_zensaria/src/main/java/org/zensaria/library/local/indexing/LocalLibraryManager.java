package org.zensaria.library.local.indexing;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.integration.trakttv.TrakttvService;
import org.zensaria.integration.trakttv.TrakttvSyncLibraryListener;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.library.local.metadata.CDSLibraryIndexingListener;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.metadata.MediaFileType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that manages the local media library. It triggers library indexing (manually as well as automatically), stops
 * the library indexing when requested and delegates the operations that manipulated with existing library entries.
 */
public class LocalLibraryManager {
    private static final Logger log = LoggerFactory.getLogger(LocalLibraryManager.class);

    /**
     * Created lazily in getInstance. The constructor is package-private, so outside code goes
     * through getInstance.
     */
    private static LocalLibraryManager instance;

    private final LibraryScanner oneTimeScanner;
    private final LibraryDeltaScanner deltaScanner;
    private final LibraryHelper libraryHelper;
    private final PlaylistMaintainerCoordinator playlistCoordinator;
    private final RepositoriesStatusCoordinator repositoriesStatusCoordinator;
    private final PipeManager pipeManager;
    private final CDSLibraryIndexingListener cdsListener;
    private final AtomicBoolean manualScanRunning = new AtomicBoolean(false);
    private final Object manualScanLock = new Object();

    LocalLibraryManager(LibraryScanner oneTimeScanner, LibraryDeltaScanner deltaScanner,
                        PlaylistMaintainerCoordinator playlistCoordinator, LibraryHelper libraryHelper, CDSLibraryIndexingListener cdsListener,
                        PipeManager pipeManager, RepositoriesStatusCoordinator repositoriesStatusCoordinator) {
        this.oneTimeScanner = oneTimeScanner;
        this.playlistCoordinator = playlistCoordinator;
        this.libraryHelper = libraryHelper;
        this.cdsListener = cdsListener;
        this.pipeManager = pipeManager;
        this.deltaScanner = deltaScanner;
        this.repositoriesStatusCoordinator = repositoriesStatusCoordinator;
    }

    /**
     * Synchronized so that concurrent first calls build a single object graph. The helper,
     * repository status and pending-files cache are shared between components, and clist receives
     * events from all three indexers.
     */
    public static synchronized LocalLibraryManager getInstance() {
        if (instance == null) {
            LibraryHelper lh = new LibraryHelper();
            RepositoriesStatus rs = new RepositoriesStatus();
            // components that handle file events
            CDSLibraryIndexingListener clist = new CDSLibraryIndexingListener();
            TrakttvSyncLibraryListener traktListener = new TrakttvSyncLibraryListener(TrakttvService.getInstance());
            PendingFilesCache pfc = new PendingFilesCache();
            MediaFileIndexer mediaFileIndexer = new MediaFileIndexer(lh, pfc);
            mediaFileIndexer.addListener(clist);
            mediaFileIndexer.addListener(traktListener);
            PlaylistFileIndexer playlistFileIndexer = new PlaylistFileIndexer();
            playlistFileIndexer.addListener(clist);
            SubtitleFileIndexer subtitleFileIndexer = new SubtitleFileIndexer();
            subtitleFileIndexer.addListener(clist);
            // component that dispatches file events to the indexers
            LibraryMonitor lm = new DefaultLibraryMonitor(lh, mediaFileIndexer, playlistFileIndexer, subtitleFileIndexer, pfc);
            PipeManager pm = new PipeManager(lm, DAOFactory.getMediaItemDAO(), DAOFactory.getPlaylistDAO(), rs);
            // component that maintains playlists
            PlaylistMaintainerCoordinator pc = new PlaylistMaintainerCoordinator(clist);
            // component that pushes file system changes to the pipes for processing
            LibraryDeltaScanner deltaScanner = new LibraryDeltaScanner(Collections.emptyList(), pm, pc, rs, lh);
            RepositoriesStatusCoordinator rsc = new RepositoriesStatusCoordinator(rs, deltaScanner, lh);
            instance = new LocalLibraryManager(new LibraryOneTimeScanner(pm, lh, rs), deltaScanner, pc, lh, clist, pm, rsc);
        }
        return instance;
    }

    /**
     * Starts the repository status thread and, if at least one repository has not been scanned yet or automatic
     * library refresh is enabled, scans the library and starts watching registered repositories for changes.
     */
    public void startLibraryScanning() {
        // The status thread starts even when no scan is needed.
        repositoriesStatusCoordinator.startRepositoryStatusThread();
        // A repository that was never scanned forces a scan even when automatic refresh is off.
        if (isAutomaticUpdateRequired() || isAutomaticUpdatesEnabled()) {
            log.info("Starting automatic library scan");
            // Automatic scans also register repositories with the delta scanner and start it.
            performManualScan(true);
        }
    }

    /**
     * Force the library to perform new scan for all registered locations.
     */
    public void forceRefresh() {
        log.info("Starting manual library scan");
        performManualScan(false);
    }

    /**
     * Stop the library scan if currently in progress and stop all library listeners
     */
    public void stopLibraryScanning(boolean shutdown) {
        // Pipe processing stops before the scanners are interrupted. The repository status thread
        // keeps running unless this is a shutdown.
        pipeManager.stopProcessing();
        oneTimeScanner.interruptScan();
        deltaScanner.interruptScan();
        if (shutdown) {
            repositoriesStatusCoordinator.stopRepositoryStatusThread();
        }
    }

    /**
     * Marks media items of a particular file type as dirty so that their metadata is updated. Method returns once the
     * items have been marked, not when the extraction occurs.
     *
     * @param fileType the file type of the media items to update
     */
    public void forceMetadataUpdate(MediaFileType fileType) {
        log.info(String.format("Forcing metadata update for '%s' media files", fileType));
        MediaService.markMediaItemsAsDirty(fileType);
    }

    /**
     * De-registers a repository from the delta scanner, so changes in it are no longer picked up.
     *
     * @param repository The repository to remove.
     */
    public void removeRepository(Repository repository) {
        deltaScanner.deRegisterRepository(repository);
    }

    /**
     * Gets the id of the {@code MediaItem} that was last added to the library
     *
     * @return the id of the {@code MediaItem} that was last added to the library
     */
    public Long getLastAddedMediaItemId() {
        return cdsListener.getLastAddedMediaItemId();

    }

    /**
     * Gets the number of recently added files
     *
     * @return the number of recently added files
     */
    public Integer getNumberOfRecentlyAddedFiles() {
        return cdsListener.getNumberOfAddedFiles();

    }

    /**
     * Gets the update ID for the given file type.
     *
     * @param fileType The media file type to obtain the update ID for
     * @return the update ID for the given file type
     */
    public String getUpdateId(MediaFileType fileType) {
        return cdsListener.getUpdateId(fileType);
    }

    private void performManualScan(boolean runAutomaticDeltaUpdates) {
        // if a manual scan is run again, interrupt the running one-time scan
        if (manualScanRunning.get()) {
            oneTimeScanner.interruptScan();
        }

        synchronized (manualScanLock) {
            manualScanRunning.set(true);
            // ensure that we are not processing delta actions first
            pipeManager.disableProcessingDeltaScanQueue();

            // Pending pipe work is dropped before processing restarts for the new scan.
            pipeManager.cleanPipes();
            pipeManager.startProcessing();
            if (runAutomaticDeltaUpdates) {
                // Delta engines are loaded with all repositories and started before the one-time scan,
                // while delta queue processing is still disabled.
                deltaScanner.reloadRepositories(libraryHelper.getAllRepositories());
                deltaScanner.scanLibrary();
            }
            oneTimeScanner.scanLibrary();

            // reenable deltas processing at the end
            pipeManager.enableProcessingDeltaScanQueue();
            // A manual refresh leaves the delta scanner as it is and refreshes playlists instead. In
            // an automatic scan, the maintainer thread started by the delta scanner handles playlists.
            if (!runAutomaticDeltaUpdates) {
                // refresh playlists after a manual scan
                playlistCoordinator.forcePlaylistsRefresh();
            }

            manualScanRunning.set(false);
        }
    }

    /**
     * Checks if automatic library index update is enabled.
     *
     * @return True if the setting is set.
     * @see org.zensaria.config.Configuration#isAutomaticLibraryRefresh()
     */
    protected boolean isAutomaticUpdatesEnabled() {
        boolean enabled = Configuration.isAutomaticLibraryRefresh();
        log.debug("Automatic updates enabled: " + enabled);
        return enabled;
    }

    /**
     * Checks if a file system scan is required based on the list of configured repositories.
     *
     * @return True if at least one of the repositories has not been scanned yet.
     */
    protected boolean isAutomaticUpdateRequired() {
        // A null lastScanned marks a repository that was never scanned. With no repositories this
        // is false.
        boolean atLeastOneNotScanned = libraryHelper.getAllRepositories().stream().anyMatch(r -> r.getLastScanned() == null);
        log.debug("Automatic update required: " + atLeastOneNotScanned);
        return atLeastOneNotScanned;
    }

}
