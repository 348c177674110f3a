package org.zensaria.upnp.service.contentdirectory.rest.representation;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.zensaria.library.metadata.MediaFileType;

/**
 * ContentDirectory object as sent to REST clients: what containers and items have in common.
 */
public abstract class AbstractCDSObjectRepresentation {

    @XStreamAsAttribute
    private DirectoryObjectType type;
    @XStreamAsAttribute
    private String id;
    @XStreamAsAttribute
    private String parentId;
    private String title;
    private String thumbnailUrl;
    private MediaFileType fileType;

    public AbstractCDSObjectRepresentation(DirectoryObjectType type, String title, String id) {
        this.type = type;
        this.title = title;
        this.id = id;
    }

    public DirectoryObjectType getType() {
        return type;
    }

    public void setType(DirectoryObjectType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public MediaFileType getFileType() {
        return fileType;
    }

    public void setFileType(MediaFileType fileType) {
        this.fileType = fileType;
    }

    public enum DirectoryObjectType {
        CONTAINER, ITEM
    }

}
