/*
 * Base entity for anything playable in the library, carrying a file's title, location, size,
 * folder and repository ids, view count, bookmark, thumbnail and, for online content, the
 * extractor plugin and online item. Whether an item is local is decided only from its id:
 * isLocalMedia asks OnlineItemId and OnlineRepositoryThumbnailId whether they recognise the id,
 * and treats everything else as local. A dirty flag lets other code mark an item as changed;
 * within this class only setDirty sets it.
 */
package org.zensaria.library.entities;

import java.io.File;
import java.util.Date;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.AbstractUrlExtractor;
import org.zensaria.library.online.OnlineItemId;
import org.zensaria.library.online.OnlineRepositoryThumbnailId;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.util.FileUtils;

public class MediaItem extends PersistedEntity implements CoverImageEntity {

    /**
     * Length limits published for other code; neither the constructor nor setTitle enforces
     * TITLE_MAX_LENGTH.
     */
    public static final int TITLE_MAX_LENGTH = 128;
    public static final int FOURCC_MAX_LENGTH = 6;

    protected String title;
    protected String sortTitle;
    protected Long fileSize;
    protected String fileName;
    protected String filePath;
    protected Date date;
    protected Integer numberViewed;
    /**
     * Private unlike the other fields, and read through getThumbnailId, which implements
     * CoverImageEntity.
     */
    private Long thumbnailId;
    protected String description;
    protected Integer bookmark;

    protected Long folderId;
    protected Long repositoryId;

    protected MediaFileType fileType;
    protected boolean dirty = false;

    private AbstractUrlExtractor onlineResourcePlugin;
    private OnlineItem onlineItem;
    private boolean live;

    /**
     * Sets only the file and ownership fields; sortTitle, description, numberViewed, bookmark and
     * thumbnailId stay null until their setters are called.
     */
    public MediaItem(String title, String fileName, String filePath, Long fileSize, Long folderId, Long repositoryId, Date date, MediaFileType fileType) {
        this.title = title;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.folderId = folderId;
        this.repositoryId = repositoryId;
        this.date = date;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    /**
     * Classifies by this item's persisted id, not by its file path or online fields.
     */
    public boolean isLocalMedia() {
        return isLocalMedia(getId());
    }

    /**
     * Returns false as soon as either id check matches, so an id counts as local only when neither
     * the online item nor the online repository thumbnail check claims it.
     */
    public static boolean isLocalMedia(Long mediaItemId) {
        if (OnlineItemId.isOnlineItemId(mediaItemId) || OnlineRepositoryThumbnailId.isOnlineRepositoryThumbnail(mediaItemId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a File from filePath and takes its parent; a bare file name such as "movie.mkv" has
     * no parent, so getParentFile yields null and that null is what FileUtils.getProperFilePath
     * receives. A null filePath makes the File constructor throw NullPointerException.
     */
    public String getParentFolder() {
        return FileUtils.getProperFilePath(new File(getFilePath()).getParentFile());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MediaFileType getFileType() {
        return fileType;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    public Integer getNumberViewed() {
        return numberViewed;
    }

    public void setNumberViewed(Integer numberViewed) {
        this.numberViewed = numberViewed;
    }

    @Override
    public Long getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(Long thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public Integer getBookmark() {
        return bookmark;
    }

    public void setBookmark(Integer bookmark) {
        this.bookmark = bookmark;
    }

    public AbstractUrlExtractor getOnlineResourcePlugin() {
        return onlineResourcePlugin;
    }

    public void setOnlineResourcePlugin(AbstractUrlExtractor onlineResourcePlugin) {
        this.onlineResourcePlugin = onlineResourcePlugin;
    }

    public OnlineItem getOnlineItem() {
        return onlineItem;
    }

    public void setOnlineItem(OnlineItem onlineItem) {
        this.onlineItem = onlineItem;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    /**
     * Prints only fileType and fileName, so two items in different folders with the same file name
     * look alike in this output.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MediaItem [fileType=").append(fileType).append(", fileName=").append(fileName).append("]");
        return builder.toString();
    }

}
