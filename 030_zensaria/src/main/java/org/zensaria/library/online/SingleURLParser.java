package org.zensaria.library.online;

import java.util.Date;

import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.online.metadata.SingleURLItem;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the item of a single URL repository (a live stream): the repository's URL, type, name and
 * thumbnail.
 */
public class SingleURLParser extends AbstractOnlineItemParser {

    private static final Logger log = LoggerFactory.getLogger(SingleURLParser.class);

    public SingleURLItem parseItem(OnlineRepository onlineRepository) {
        SingleURLItem item = new SingleURLItem();
        item.setOnlineRepositoryId(onlineRepository.getId());
        item.setContentUrl(onlineRepository.getRepositoryUrl());
        item.setType(onlineRepository.getFileType());
        item.setLive(onlineRepository.getRepoType() == OnlineRepository.OnlineRepositoryType.LIVE_STREAM);
        item.setTitle(ObjectValidator.isNotEmpty(onlineRepository.getRepositoryName()) ? onlineRepository.getRepositoryName()
                : onlineRepository.getRepositoryUrl());
        item.setDate(new Date());
        if (onlineRepository.getUserEnteredThumbnailUrl() != null) {
            item.setThumbnail(new ImageDescriptor(onlineRepository.getUserEnteredThumbnailUrl()));
        }
        item.fillInUnknownEntries();
        log.debug(String.format("Single URL item for %s", onlineRepository.getRepositoryUrl()));
        return item;
    }
}
