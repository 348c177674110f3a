/*
 * Brings the stored repositories in line with a full list from the caller, and removes the library
 * content tied to repositories that disappear or change folder. saveRepositories deletes stored
 * repositories absent from the list, creates those without an id and updates the rest. Removals
 * and folder changes go through cleanRepository, which deletes the repository's media items,
 * playlists and folders. It in turn uses removeMediaItems, which loads each item in its typed form
 * and hands it to the audio, video or image service. The boolean results tell the caller whether
 * media items or their visible grouping changed.
 */
package org.zensaria.library.local.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.service.Service;
import org.zensaria.library.service.UserService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryService implements Service {

    private static final Logger log = LoggerFactory.getLogger(RepositoryService.class);

    public static List<Repository> getAllRepositories() {
        return DAOFactory.getRepositoryDAO().findAll();
    }

    public static Repository getRepository(Long repositoryId) {
        return DAOFactory.getRepositoryDAO().read(repositoryId);
    }

    /**
     * The list passed in must hold every repository that should remain, since any stored
     * repository it does not contain, as judged by Repository.equals, is removed. Creating a new
     * repository does not set the returned flag; only removals and updates that touch media items,
     * access, alias or order do.
     */
    public static boolean saveRepositories(List<Repository> repositories) {
        List<Repository> existingRepositories = getAllRepositories();
        List<Repository> repsToRemove = new ArrayList<>();
        boolean mediaItemsModified = false;

        // find out what repositories to remove from the list
        for (Repository existingRepository : existingRepositories) {
            if (!repositories.contains(existingRepository)) {
                log.debug(String.format("Will remove Repository: %s", existingRepository.toString()));
                repsToRemove.add(existingRepository);
            }
        }
        // Removals run before any repository is created or updated.
        if (removeRepositories(repsToRemove)) {
            mediaItemsModified = true;
        }

        // add new repositories and update existing ones
        for (Repository repository : repositories) {
            if (repository.getId() == null) {
                DAOFactory.getRepositoryDAO().create(repository);
            } else {
                if (updateRepository(repository)) {
                    mediaItemsModified = true;
                }
            }
        }
        return mediaItemsModified;
    }


    public static List<Repository> getListOfRepositories(MediaFileType mediaType, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getRepositoryDAO().getRepositories(mediaType, user, startingIndex, requestedCount);
    }

    public static int getNumberOfRepositories(MediaFileType mediaType, Optional<User> user) {
        return DAOFactory.getRepositoryDAO().getRepositoriesCount(mediaType, user);
    }

    public static void markRepositoryAsScanned(Long repoId) {
        DAOFactory.getRepositoryDAO().markRepositoryAsScanned(repoId);
    }

    public static Set<Long> getListOfRepositoryIdsForUser(Optional<User> user) {
        return DAOFactory.getRepositoryDAO().getListOfRepositoryIdsForUser(user);
    }

    private static boolean removeRepositories(List<Repository> repositories) {
        log.debug(String.format("Found %s repositories to be removed", repositories.size()));
        boolean mediaItemsRemoved = false;
        for (Repository repository : repositories) {
            // cleanRepository is the left operand so that it runs for every repository even after
            // the flag is already true.
            mediaItemsRemoved = cleanRepository(repository) || mediaItemsRemoved;

            // Contents are cleaned while the repository row still exists, then the row and the
            // library manager's entry are removed.
            DAOFactory.getRepositoryDAO().delete(repository.getId());
            LocalLibraryManager.getInstance().removeRepository(repository);
        }
        return mediaItemsRemoved;
    }

    private static boolean cleanRepository(Repository repository) {
        log.debug(String.format("Removing all items in repository %s", repository.getId()));
        // remove all media items in the repository
        List<MediaItem> mediaItems = MediaService.getMediaItemsInRepository(repository.getId());
        boolean mediaItemsRemoved = removeMediaItems(mediaItems);

        // remove all playlists in the repository
        List<Playlist> playlists = PlaylistService.getPlaylistsInRepository(repository.getId());
        for (Playlist playlist : playlists) {
            PlaylistService.detetePlaylistAndItems(playlist.getId());
        }

        // remove all folders in the repository together with their parents
        List<Folder> folders = FolderService.getFoldersInRepository(repository.getId());
        for (Folder folder : folders) {
            // A folder that fails to be removed is only logged at debug level, so the remaining
            // folders and the repository removal still go ahead.
            try {
                FolderService.removeFolderAndItsParents(folder.getId(), SearchManager.getInstance().localIndexer());
            } catch (Exception e) {
                log.debug(
                        String.format("An error occured when trying to remove folder %s and it's parents: %s. This should fix itself.", folder.getId(),
                                e.getMessage()));
            }
        }
        // The result reflects media items only; removing playlists or folders alone gives false.
        return mediaItemsRemoved;
    }

    private static boolean updateRepository(Repository repository) {
        // first check if the folder has been changed
        boolean mediaItemsRemoved = false;
        boolean repoOrderChanged = false;
        Repository existingRepository = getRepository(repository.getId());
        // An unknown id is logged and skipped without an update, reporting no change.
        if (existingRepository == null) {
            log.warn(String.format("Cannot update repository with id '%s' because it doesn't exist.", repository.getId()));
            return false;
        }

        // With the folder unchanged, only items of dropped file types are removed. A changed
        // folder instead cleans out every item, playlist and folder of the stored repository.
        if (existingRepository.getFolder().equals(repository.getFolder())) {
            // find out whether we need to remove any media items due to the change of supported media types
            Set<MediaFileType> existingSupportedFileTypes = existingRepository.getSupportedFileTypes();
            // Leaves only the types the incoming repository no longer supports, so stored {AUDIO,
            // VIDEO} against new {AUDIO} removes the repository's VIDEO items.
            existingSupportedFileTypes.removeAll(repository.getSupportedFileTypes());
            for (MediaFileType unsupportedFileType : existingSupportedFileTypes) {
                List<MediaItem> mediaItems = MediaService.getMediaItemsInRepository(repository.getId(), unsupportedFileType);
                mediaItemsRemoved = removeMediaItems(mediaItems) || mediaItemsRemoved;
            }

            // check if access right changes
            List<User> existingUsers = UserService.getUsersForRepository(repository.getId());
            // Access counts as changed when the user counts differ or a requested user id is not
            // among the current ones.
            if (existingUsers.size() != repository.getUserIds().size()
                    || !existingUsers.stream().map(User::getId).collect(Collectors.toList()).containsAll(repository.getUserIds())) {
                // access rights changed, report media items as modified
                mediaItemsRemoved = true;
            }

            // check if metadata support flag changed, if so reset flag on media items
            if (existingRepository.isSupportsDescriptiveMetadata() != repository.isSupportsDescriptiveMetadata()) {
                // A change to the descriptive metadata flag marks every item dirty but does not by
                // itself set the returned flag.
                List<MediaItem> mediaItems = MediaService.getMediaItemsInRepository(repository.getId());
                for (MediaItem mediaItem : mediaItems) {
                    MediaService.markMediaItemAsDirty(mediaItem.getId());
                }
            }

            // check if repository name changed
            if (!existingRepository.getAliasName().equals(repository.getAliasName())) {
                // media items are the same but they appear in one logical group under a different name
                mediaItemsRemoved = true;
            }

            // check if repository order changed
            if (!Objects.equals(existingRepository.getOrder(), repository.getOrder())) {
                // An order change alone removes no items but still makes the method return true.
                repoOrderChanged = true;
            }
        } else {
            // folder changed - remove all items in the repository
            mediaItemsRemoved = cleanRepository(existingRepository);
        }
        // update the repository object
        DAOFactory.getRepositoryDAO().update(repository);

        // The repository row has already been updated in every case that passed the
        // missing-repository check. The result is true when items were removed, access or alias
        // changed, or the order changed.
        if (mediaItemsRemoved || repoOrderChanged) {
            // media items or repository order changed
            return true;
        }
        return false;
    }

    private static boolean removeMediaItems(List<MediaItem> mediaItems) {
        for (MediaItem mediaItem : mediaItems) {
            // Each item is reloaded through its file-type service, and items that come back null
            // or of another class are skipped.
            mediaItem = MediaService.loadMediaItemOfType(mediaItem);
            if (mediaItem instanceof MusicTrack) {
                AudioService.removeMusicTrackFromLibrary((MusicTrack) mediaItem);
            } else if (mediaItem instanceof Video) {
                VideoService.removeVideoFromLibrary((Video) mediaItem);
            } else if (mediaItem instanceof Image) {
                ImageService.removeImageFromLibrary((Image) mediaItem);
            }
        }
        // The result is true whenever the list was non-empty, whether or not each item matched a
        // removal branch.
        if (mediaItems.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
