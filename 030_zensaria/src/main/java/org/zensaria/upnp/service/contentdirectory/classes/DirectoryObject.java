package org.zensaria.upnp.service.contentdirectory.classes;

import java.util.ArrayList;
import java.util.List;

/**
 * A DIDL-Lite object (container or item). The getters are read by name by the message builders,
 * as ClassProperties lists them.
 */
public abstract class DirectoryObject {

	private String id;
	private String parentID;
	private String title;
	private ObjectClassType objectClass;
	private boolean restricted = true;
	private String creator;
	private Resource icon;
	private Resource albumArtURI;
	private Long entityId;
	private List<Resource> resources = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ObjectClassType getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(ObjectClassType objectClass) {
		this.objectClass = objectClass;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Resource getIcon() {
		return icon;
	}

	public void setIcon(Resource icon) {
		this.icon = icon;
	}

	public Resource getAlbumArtURI() {
		return albumArtURI;
	}

	public void setAlbumArtURI(Resource albumArtURI) {
		this.albumArtURI = albumArtURI;
	}

	/**
	 * Id of the library entity behind this object (media item, folder, ...), or null.
	 */
	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources != null ? resources : new ArrayList<Resource>();
	}

	@Override
	public String toString() {
		return String.format("%s [id=%s, title=%s]", getClass().getSimpleName(), id, title);
	}
}
