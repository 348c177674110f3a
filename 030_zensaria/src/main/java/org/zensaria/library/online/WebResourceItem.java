package org.zensaria.library.online;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An item a web resource plugin found. cacheKey identifies it across parses, additionalInfo is
 * kept for the plugin's URL extraction.
 */
public class WebResourceItem {

    private String title;
    private String description;
    private Date releaseDate;
    private String cacheKey;
    private Map<String, String> additionalInfo = new HashMap<>();

    public WebResourceItem() {
    }

    public WebResourceItem(String title, String cacheKey) {
        this.title = title;
        this.cacheKey = cacheKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
