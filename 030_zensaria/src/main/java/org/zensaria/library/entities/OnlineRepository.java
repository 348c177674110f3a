package org.zensaria.library.entities;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineRepositoryThumbnailId;
import org.zensaria.util.ZensariaUri;

/**
 * An online repository (feed, web resource or live stream) of one media file type.
 */
public class OnlineRepository extends PersistedEntity implements CoverImageEntity {

    public enum OnlineRepositoryType {
        FEED, WEB_RESOURCE, LIVE_STREAM
    }

    private OnlineRepositoryType repoType;
    private String repositoryUrl;
    private MediaFileType fileType;
    private String repositoryName;
    private Integer order;
    private URL userEnteredThumbnailUrl;
    private boolean enabled = true;
    private List<Long> userIds = new ArrayList<>();

    public OnlineRepository(OnlineRepositoryType repoType, String repositoryUrl, MediaFileType fileType, String repositoryName, Integer order) {
        this.repoType = repoType;
        this.repositoryUrl = repositoryUrl;
        this.fileType = fileType;
        this.repositoryName = repositoryName;
        this.order = order;
    }

    /**
     * The thumbnail of an online repository is stored under its own generated id.
     */
    @Override
    public Long getThumbnailId() {
        return getId() != null ? new OnlineRepositoryThumbnailId(getId()).value() : null;
    }

    /**
     * Whether the given thumbnail URL differs from this repository's (compared as text).
     */
    public boolean thumbnailChanged(URL thumbnailUrl) {
        String current = userEnteredThumbnailUrl != null ? userEnteredThumbnailUrl.toString() : null;
        String other = thumbnailUrl != null ? thumbnailUrl.toString() : null;
        return current == null ? other != null : !current.equals(other);
    }

    public ZensariaUri toZensariaUri() {
        return new ZensariaUri(fileType, repoType, repositoryUrl, userEnteredThumbnailUrl != null ? userEnteredThumbnailUrl.toString() : null,
                repositoryName);
    }

    public OnlineRepositoryType getRepoType() {
        return repoType;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public void setRepositoryUrl(String repositoryUrl) {
        this.repositoryUrl = repositoryUrl;
    }

    public MediaFileType getFileType() {
        return fileType;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public URL getUserEnteredThumbnailUrl() {
        return userEnteredThumbnailUrl;
    }

    public void setUserEnteredThumbnailUrl(URL userEnteredThumbnailUrl) {
        this.userEnteredThumbnailUrl = userEnteredThumbnailUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "OnlineRepository [repoType=" + repoType + ", url=" + repositoryUrl + ", fileType=" + fileType + "]";
    }
}
