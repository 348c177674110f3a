package org.zensaria.library.online.metadata;

import org.zensaria.library.online.OnlineItemId;

/**
 * An online repository that is one stream or file (e.g. a live radio stream).
 */
public class SingleURLItem extends OnlineItem implements OnlineCachable {

    @Override
    protected OnlineItemId generateId() {
        return new OnlineItemId(getOnlineRepositoryId(), 1);
    }
}
