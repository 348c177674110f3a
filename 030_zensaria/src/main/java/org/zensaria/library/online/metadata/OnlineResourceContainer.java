package org.zensaria.library.online.metadata;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.online.AbstractUrlExtractor;
import org.zensaria.util.ObjectValidator;

/**
 * A parsed online repository (a feed or a web resource) with its items, in order.
 */
public abstract class OnlineResourceContainer<I extends OnlineContainerItem<?>, E extends AbstractUrlExtractor> implements OnlineCachable {

    private final Long onlineRepositoryId;
    private final List<I> items = new ArrayList<>();
    private String title;
    private String domain;
    private ImageDescriptor thumbnail;
    private E usedExtractor;

    public OnlineResourceContainer(Long onlineRepositoryId) {
        this.onlineRepositoryId = onlineRepositoryId;
    }

    /**
     * The repository's own name wins over the title the resource gives itself.
     */
    public String getDisplayName(String repositoryName) {
        return ObjectValidator.isNotEmpty(repositoryName) ? repositoryName : title;
    }

    /**
     * The stored repository this resource was parsed from; a repository missing from the database
     * yields a feed repository with just the id.
     */
    public OnlineRepository toOnlineRepository() {
        OnlineRepository repository = DAOFactory.getOnlineRepositoryDAO().read(onlineRepositoryId);
        if (repository == null) {
            repository = new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED, null, null, title, null);
            repository.setId(onlineRepositoryId);
        }
        return repository;
    }

    public Long getOnlineRepositoryId() {
        return onlineRepositoryId;
    }

    public List<I> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public ImageDescriptor getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageDescriptor thumbnail) {
        this.thumbnail = thumbnail;
    }

    public E getUsedExtractor() {
        return usedExtractor;
    }

    public void setUsedExtractor(E usedExtractor) {
        this.usedExtractor = usedExtractor;
    }
}
