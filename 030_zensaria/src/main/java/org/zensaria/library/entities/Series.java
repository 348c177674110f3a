package org.zensaria.library.entities;

import org.zensaria.db.entities.PersistedEntity;

public class Series extends PersistedEntity implements CoverImageEntity {

    private String title;
    private String sortTitle;
    private Long thumbnailId;

    public Series(String title, String sortTitle, Long thumbnailId) {
        this.title = title;
        this.sortTitle = sortTitle;
        this.thumbnailId = thumbnailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    @Override
    public Long getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(Long thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    @Override
    public String toString() {
        return "Series [title=" + title + "]";
    }
}
