/*
 * Static operations on the stored online repositories, with storage delegated to the online
 * repository DAO. saveRepositories reconciles the stored set with a submitted list. Entries
 * missing from the list are deleted and their cached online content removed, then each submitted
 * entry is created or updated. An update clears the cache when the repository's type, URL or
 * thumbnail changed. After any of these changes, the UPnP ContentDirectory's update ID is
 * incremented.
 */
package org.zensaria.library.online.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineItemService;
import org.zensaria.library.service.Service;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.service.contentdirectory.ContentDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineRepositoryService implements Service {
    private static final Logger log = LoggerFactory.getLogger(OnlineRepositoryService.class);

    public static List<OnlineRepository> getAllRepositories() {
        return DAOFactory.getOnlineRepositoryDAO().findAll();
    }

    public static OnlineRepository getRepository(Long repositoryId) {
        return DAOFactory.getOnlineRepositoryDAO().read(repositoryId);
    }

    public static void deleteRepository(Long repositoryId) {
        DAOFactory.getOnlineRepositoryDAO().delete(repositoryId);
    }

    /**
     * The argument is the complete desired set, so an empty list deletes every stored repository.
     * Stored entries are matched through contains, that is, by the repositories' equals.
     */
    public static void saveRepositories(List<OnlineRepository> repositories) {
        List<OnlineRepository> existingRepositories = getAllRepositories();
        List<OnlineRepository> repsToRemove = new ArrayList<OnlineRepository>();
        boolean repositoryUpdated = false;

        for (OnlineRepository existingRepository : existingRepositories) {
            if (!repositories.contains(existingRepository)) {
                log.debug(String.format("Will remove OnlineRepository: %s", existingRepository.toString()));
                repsToRemove.add(existingRepository);
            }
        }

        // first remove deleted repositories
        for (OnlineRepository repoToDelete : repsToRemove) {
            // Deletions run before any insert or update. Each deleted repository's cached content
            // is removed using its URL and ID.
            deleteRepository(repoToDelete.getId());
            OnlineItemService.removeOnlineContentFromCache(repoToDelete.getRepositoryUrl(), repoToDelete.getId());
            repositoryUpdated = true;
        }

        // then insert/update
        for (OnlineRepository repository : repositories) {
            // A null ID marks a new repository to create; any other ID is updated against the
            // stored copy.
            if (repository.getId() == null) {
                DAOFactory.getOnlineRepositoryDAO().create(repository);
            } else {
                updateRepository(repository);
            }

            // The flag is set for every submitted repository, whether or not anything changed, so
            // any non-empty list triggers the ContentDirectory notification.
            repositoryUpdated = true;
        }

        if (repositoryUpdated) {
            log.debug("Online repositories updated, notifying CDS");
            ContentDirectory cds = (ContentDirectory) Device.getInstance().getServiceById("urn:upnp-org:serviceId:ContentDirectory");
            cds.incrementUpdateID();
        }
    }

    public static List<OnlineRepository> getListOfRepositories(List<OnlineRepository.OnlineRepositoryType> repoTypes, MediaFileType mediaType, Optional<User> user, boolean onlyEnabled) {
        return DAOFactory.getOnlineRepositoryDAO().getRepositories(repoTypes, mediaType, user, onlyEnabled);
    }

    public static Set<Long> getListOfRepositoryIdsForUser(Optional<User> user) {
        return DAOFactory.getOnlineRepositoryDAO().getListOfRepositoryIdsForUser(user);
    }

    private static void updateRepository(OnlineRepository repository) {
        OnlineRepository existingRepository = getRepository(repository.getId());
        // Any change in file type, repository type, URL or user-entered thumbnail clears the
        // cached content under the stored, old URL, the key that content was cached with. The
        // stored row is updated in every case.
        if (repository.getFileType() != existingRepository.getFileType()
                || repository.getRepoType() != existingRepository.getRepoType()
                || !repository.getRepositoryUrl().equals(existingRepository.getRepositoryUrl())
                || repository.thumbnailChanged(existingRepository.getUserEnteredThumbnailUrl())) {
            OnlineItemService.removeOnlineContentFromCache(existingRepository.getRepositoryUrl(), repository.getId());
        }
        DAOFactory.getOnlineRepositoryDAO().update(repository);
    }
}
