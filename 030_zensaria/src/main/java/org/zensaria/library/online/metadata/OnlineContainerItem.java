package org.zensaria.library.online.metadata;

import java.net.MalformedURLException;
import java.util.Date;

import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.online.AbstractUrlExtractor;
import org.zensaria.library.online.ContentURLContainer;
import org.zensaria.library.online.OnlineItemId;

/**
 * An item of a feed or web resource; its id is made from the repository id and its position.
 */
public abstract class OnlineContainerItem<C extends OnlineResourceContainer<?, ?>> extends OnlineItem {

    private final C container;
    private int order;
    private Date expiresOn;
    private AbstractUrlExtractor onlineResourcePlugin;

    public OnlineContainerItem(C container, int order) {
        this.container = container;
        this.order = order;
        setOnlineRepositoryId(container.getOnlineRepositoryId());
    }

    @Override
    protected OnlineItemId generateId() {
        return new OnlineItemId(container.getOnlineRepositoryId(), order);
    }

    /**
     * Takes what a URL extractor plugin found: the content URL, type, thumbnail, expiry and how to
     * fetch it.
     */
    public void applyContentUrlContainer(ContentURLContainer urlContainer, AbstractUrlExtractor extractor) {
        setContentUrl(urlContainer.getContentUrl());
        setType(urlContainer.getFileType());
        if (urlContainer.getThumbnailUrl() != null) {
            setThumbnail(new ImageDescriptor(urlContainer.getThumbnailUrl()));
        }
        expiresOn = urlContainer.isExpiresImmediately() ? new Date() : urlContainer.getExpiresOn();
        if (urlContainer.getCacheKey() != null) {
            setCacheKey(urlContainer.getCacheKey());
        }
        setLive(urlContainer.isLive());
        setUserAgent(urlContainer.getUserAgent());
        onlineResourcePlugin = extractor;
    }

    /**
     * The plugin that found the content URL; it is asked again when the URL expires.
     */
    public AbstractUrlExtractor getOnlineResourcePlugin() {
        return onlineResourcePlugin;
    }

    public C getContainer() {
        return container;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
        resetId();
    }

    public Date getExpiresOn() {
        return expiresOn;
    }

    public void setExpiresOn(Date expiresOn) {
        this.expiresOn = expiresOn;
    }
}
