package org.zensaria.library.entities;

import java.util.Date;

import org.zensaria.library.metadata.MediaFileType;

/**
 * A media item that plays for a time (audio and video). The duration is in seconds.
 */
public class MediaItemWithDuration extends MediaItem {

    protected Integer duration;

    public MediaItemWithDuration(String title, String fileName, String filePath, Long fileSize, Long folderId, Long repositoryId, Date date,
            MediaFileType fileType) {
        super(title, fileName, filePath, fileSize, folderId, repositoryId, date, fileType);
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
