package org.zensaria.delivery;

/**
 * Describes where a media item's content comes from when it is read or transcoded: local content
 * or an online resource, and the user agent to present to an online host.
 */
public abstract class DeliveryContext {

    private final boolean localContent;
    private final String userAgent;

    protected DeliveryContext(boolean localContent, String userAgent) {
        this.localContent = localContent;
        this.userAgent = userAgent;
    }

    public boolean isLocalContent() {
        return localContent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
