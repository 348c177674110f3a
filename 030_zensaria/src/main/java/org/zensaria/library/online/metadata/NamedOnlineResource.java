package org.zensaria.library.online.metadata;

/**
 * An online item or container together with the name the user gave its repository.
 */
public class NamedOnlineResource<T> {

    private final T onlineItem;
    private final String repositoryName;

    public NamedOnlineResource(T onlineItem, String repositoryName) {
        this.onlineItem = onlineItem;
        this.repositoryName = repositoryName;
    }

    public T getOnlineItem() {
        return onlineItem;
    }

    public String getRepositoryName() {
        return repositoryName;
    }
}
