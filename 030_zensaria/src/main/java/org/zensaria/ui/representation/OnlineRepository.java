package org.zensaria.ui.representation;

import java.util.Set;

import org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType;
import org.zensaria.library.metadata.MediaFileType;

/**
 * Online repository (feed, live stream or web resource) as shown in the library settings.
 */
public class OnlineRepository {

    private Long id;
    private OnlineRepositoryType repositoryType;
    private String contentUrl;
    private MediaFileType fileType;
    private String thumbnailUrl;
    private String repositoryName;
    private boolean enabled;
    private Set<Long> userIds;

    public OnlineRepository() {
    }

    public OnlineRepository(OnlineRepositoryType repositoryType, String contentUrl, MediaFileType fileType,
            String thumbnailUrl, String repositoryName, boolean enabled, Set<Long> userIds) {
        this.repositoryType = repositoryType;
        this.contentUrl = contentUrl;
        this.fileType = fileType;
        this.thumbnailUrl = thumbnailUrl;
        this.repositoryName = repositoryName;
        this.enabled = enabled;
        this.userIds = userIds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OnlineRepositoryType getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(OnlineRepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public MediaFileType getFileType() {
        return fileType;
    }

    public void setFileType(MediaFileType fileType) {
        this.fileType = fileType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<Long> userIds) {
        this.userIds = userIds;
    }

}
