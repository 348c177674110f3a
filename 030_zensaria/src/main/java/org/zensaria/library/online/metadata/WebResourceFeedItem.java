package org.zensaria.library.online.metadata;

import java.util.HashMap;
import java.util.Map;

import org.zensaria.library.online.WebResourceItem;

/**
 * An item of a web resource. parsedItemCacheKey is the plugin's key of the item, used to reuse an
 * item already extracted.
 */
public class WebResourceFeedItem extends OnlineContainerItem<WebResourceFeed> {

    private final Map<String, String> additionalInfo = new HashMap<>();
    private String parsedItemCacheKey;

    public WebResourceFeedItem(WebResourceFeed resource, int order) {
        super(resource, order);
    }

    /**
     * The item as its plugin gave it, for extracting its URL again.
     */
    public WebResourceItem toContainerItem() {
        WebResourceItem item = new WebResourceItem(getTitle(), parsedItemCacheKey);
        item.setDescription(getDescription());
        item.setReleaseDate(getDate());
        item.getAdditionalInfo().putAll(additionalInfo);
        return item;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public String getParsedItemCacheKey() {
        return parsedItemCacheKey;
    }

    public void setParsedItemCacheKey(String parsedItemCacheKey) {
        this.parsedItemCacheKey = parsedItemCacheKey;
    }
}
