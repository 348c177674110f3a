package org.zensaria.library.local.indexing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.local.service.RepositoryService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Walks all available repositories once: files not yet in the library are put on the manual scan
 * pipe as added, known ones as updated (the monitor checks whether their metadata changed), and
 * library entries whose file is gone as removed.
 */
public class LibraryOneTimeScanner implements LibraryScanner {

    private static final Logger log = LoggerFactory.getLogger(LibraryOneTimeScanner.class);

    private final PipeManager pipeManager;
    private final LibraryHelper libraryHelper;
    private final RepositoriesStatus repositoriesStatus;
    private final AtomicBoolean interrupted = new AtomicBoolean(false);

    public LibraryOneTimeScanner(PipeManager pipeManager, LibraryHelper libraryHelper, RepositoriesStatus repositoriesStatus) {
        this.pipeManager = pipeManager;
        this.libraryHelper = libraryHelper;
        this.repositoriesStatus = repositoriesStatus;
    }

    @Override
    public void scanLibrary() {
        interrupted.set(false);
        for (Repository repository : libraryHelper.getAllRepositories()) {
            if (interrupted.get()) {
                break;
            }
            if (!repositoriesStatus.repositoryAvailable(repository)) {
                continue;
            }
            log.info(String.format("Scanning repository %s", repository.getFolder().getPath()));
            removeMissingEntries(repository);
            List<File> playlists = new ArrayList<>();
            scanFolder(repository.getFolder(), repository, playlists);
            // playlists go after the media files, so the items they list are in the library
            // when they are read
            for (File playlist : playlists) {
                pipeManager.manualScanFileAdded(playlist, repository);
            }
            if (!interrupted.get()) {
                RepositoryService.markRepositoryAsScanned(repository.getId());
            }
        }
    }

    @Override
    public void interruptScan() {
        interrupted.set(true);
    }

    private void scanFolder(File folder, Repository repository, List<File> playlists) {
        File[] files = folder.listFiles();
        if (files == null || libraryHelper.isIgnoredDirectory(folder, repository.getIgnoredFolderNames())) {
            return;
        }
        for (File file : files) {
            if (interrupted.get()) {
                return;
            }
            if (file.isDirectory()) {
                if (libraryHelper.fileIsVisible(file)) {
                    scanFolder(file, repository, playlists);
                }
            } else if (libraryHelper.isMediaFile(file, repository)) {
                if (MediaService.isMediaPresentInLibrary(file)) {
                    pipeManager.manualScanFileUpdated(file, repository);
                } else {
                    pipeManager.manualScanFileAdded(file, repository);
                }
            } else if (libraryHelper.isPlaylistFile(file)) {
                playlists.add(file);
            }
        }
    }

    private void removeMissingEntries(Repository repository) {
        for (MediaItem item : MediaService.getMediaItemsInRepository(repository.getId())) {
            File file = new File(item.getFilePath());
            if (!libraryHelper.fileExists(file)) {
                pipeManager.manualScanFileRemoved(file, repository);
            }
        }
        for (Playlist playlist : PlaylistService.getPlaylistsInRepository(repository.getId())) {
            File file = new File(playlist.getFilePath());
            if (!libraryHelper.fileExists(file)) {
                pipeManager.manualScanFileRemoved(file, repository);
            }
        }
    }
}
