package org.zensaria.library.online;

import java.util.ArrayList;
import java.util.List;

/**
 * What a web resource plugin read from a page: its title, thumbnail and items.
 */
public class WebResourceContainer {

    private String title;
    private String thumbnailUrl;
    private List<WebResourceItem> items = new ArrayList<>();

    public WebResourceContainer() {
    }

    public WebResourceContainer(String title, List<WebResourceItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<WebResourceItem> getItems() {
        return items;
    }

    public void setItems(List<WebResourceItem> items) {
        this.items = items;
    }
}
