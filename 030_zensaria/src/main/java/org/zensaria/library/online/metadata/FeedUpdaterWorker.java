package org.zensaria.library.online.metadata;

import java.util.Arrays;
import java.util.Optional;

import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.service.SearchService;
import org.zensaria.library.metadata.AbstractLibraryCheckerWorker;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.online.service.OnlineRepositoryService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the enabled feeds and web resources loaded: every few minutes each one is read again when
 * its cached copy has expired, and its items are made searchable.
 */
public class FeedUpdaterWorker extends AbstractLibraryCheckerWorker {

    private static final Logger log = LoggerFactory.getLogger(FeedUpdaterWorker.class);

    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    private final OnlineLibraryManager onlineLibraryManager;

    public FeedUpdaterWorker(OnlineLibraryManager onlineLibraryManager) {
        this.onlineLibraryManager = onlineLibraryManager;
    }

    @Override
    protected void runWorker() {
        for (MediaFileType fileType : MediaFileType.values()) {
            for (OnlineRepository repository : OnlineRepositoryService.getListOfRepositories(
                    Arrays.asList(OnlineRepository.OnlineRepositoryType.FEED, OnlineRepository.OnlineRepositoryType.WEB_RESOURCE), fileType, Optional.empty(),
                    true)) {
                if (!isWorkerRunning()) {
                    return;
                }
                refresh(repository);
            }
        }
    }

    private void refresh(OnlineRepository repository) {
        try {
            OnlineResourceContainer<?, ?> resource = onlineLibraryManager.findResourceInCacheOrParse(repository);
            if (resource != null) {
                for (OnlineContainerItem<?> item : resource.getItems()) {
                    SearchService.getInstance().makeOnlineSearchable(item, resource, repository);
                }
                log.debug(String.format("Online repository %s has %s items", repository.getRepositoryUrl(), resource.getItems().size()));
                notifyListenersUpdate(null);
            }
        } catch (OnlineResourceParseException | MissingPluginException | RuntimeException e) {
            log.warn(String.format("Cannot load online repository %s: %s", repository.getRepositoryUrl(), e.getMessage()));
            onlineLibraryManager.storeExpiryDateForFailedResource(repository.getRepositoryUrl(), repository.getId());
        }
    }

    @Override
    protected long getSleepIntervalMs() {
        return CHECK_INTERVAL_MS;
    }
}
