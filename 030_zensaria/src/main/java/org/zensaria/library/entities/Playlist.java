package org.zensaria.library.entities;

import java.util.Date;
import java.util.Set;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.metadata.MediaFileType;

/**
 * A playlist file of a repository; fileTypes are the media file types of its items.
 */
public class Playlist extends PersistedEntity {

    private String title;
    private Set<MediaFileType> fileTypes;
    private String filePath;
    private Date dateUpdated;
    private Long repositoryId;
    private boolean allItemsFound = true;

    public Playlist(String title, Set<MediaFileType> fileTypes, String filePath, Date dateUpdated, Long repositoryId) {
        this.title = title;
        this.fileTypes = fileTypes;
        this.filePath = filePath;
        this.dateUpdated = dateUpdated;
        this.repositoryId = repositoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Set<MediaFileType> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(Set<MediaFileType> fileTypes) {
        this.fileTypes = fileTypes;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public boolean isAllItemsFound() {
        return allItemsFound;
    }

    public void setAllItemsFound(boolean allItemsFound) {
        this.allItemsFound = allItemsFound;
    }

    @Override
    public String toString() {
        return "Playlist [title=" + title + ", filePath=" + filePath + "]";
    }
}
