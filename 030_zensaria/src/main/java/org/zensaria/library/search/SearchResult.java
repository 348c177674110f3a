/*
 * Read-only view of one search hit, built from a stored Lucene document by fromDoc. Most setters
 * are private, so only fromDoc fills those fields; the repository ids, rating and stack flag also
 * have public setters. Equality and hashing use only cdsObjectId, so two hits with the same CDS
 * object id count as one in a set or map.
 */
package org.zensaria.library.search;

import org.apache.lucene.document.Document;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;
import org.zensaria.util.ObjectValidator;

public class SearchResult {
	private String title;
	private Long entityId;
	private String cdsObjectId;
	private String cdsParentId;
	private MediaFileType fileType;
	private ObjectType objectType;
	private Resource thumbnail;
	private String context;
	private Long localRepositoryId;
	private Long onlineRepositoryId;
	private MPAARating rating;
	private boolean stackTail;

	/**
	 * The entityId, fileType and objectType fields are required. A missing or non-numeric entityId
	 * throws NumberFormatException, and a fileType or objectType naming no enum constant makes
	 * valueOf throw. The title comes from the "value" field, the one the search matches against.
	 */
	public static SearchResult fromDoc(Document doc) {
		SearchResult sr = new SearchResult();
		sr.setEntityId(Long.valueOf(doc.get("entityId")));
		sr.setCdsObjectId(doc.get("cdsObjectId"));
		sr.setCdsParentId(doc.get("cdsParentId"));
		sr.setTitle(doc.get("value"));
		sr.setContext(doc.get("context"));
		sr.setFileType(MediaFileType.valueOf(doc.get("fileType")));
		sr.setObjectType(ObjectType.valueOf(doc.get("objectType")));
		// Optional fields: when a field is absent or empty, the matching property stays null
		// instead of failing to parse.
		String thumbnailId = doc.get("thumbnailId");
		if (ObjectValidator.isNotEmpty(thumbnailId))
			sr.setThumbnail(ResourceValuesBuilder.generateThumbnailResource(Long.valueOf(thumbnailId)));
		String onlineRepositoryId = doc.get("onlineRepoId");
		if (ObjectValidator.isNotEmpty(onlineRepositoryId))
			sr.setOnlineRepositoryId(Long.valueOf(onlineRepositoryId));
		String localRepositoryId = doc.get("localRepoId");
		if (ObjectValidator.isNotEmpty(localRepositoryId))
			sr.setLocalRepositoryId(Long.valueOf(localRepositoryId));

		String ratingValue = doc.get("rating");
		if (ObjectValidator.isNotEmpty(ratingValue))
			sr.setRating(MPAARating.valueOf(ratingValue));
		// Boolean.valueOf gives true only for "true", ignoring case, so a missing field yields
		// false.
		sr.setStackTail(Boolean.valueOf(doc.get("stack_tail")));
		return sr;
	}

	public String getTitle() {
		return title;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	public Long getEntityId() {
		return entityId;
	}

	private void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getCdsObjectId() {
		return cdsObjectId;
	}

	private void setCdsObjectId(String cdsObjectId) {
		this.cdsObjectId = cdsObjectId;
	}

	public String getCdsParentId() {
		return cdsParentId;
	}

	private void setCdsParentId(String cdsParentId) {
		this.cdsParentId = cdsParentId;
	}

	public MediaFileType getFileType() {
		return fileType;
	}

	private void setFileType(MediaFileType fileType) {
		this.fileType = fileType;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	private void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	public Resource getThumbnail() {
		return thumbnail;
	}

	private void setThumbnail(Resource thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getContext() {
		return context;
	}

	private void setContext(String context) {
		this.context = context;
	}

	public Long getLocalRepositoryId() {
		return localRepositoryId;
	}

	public void setLocalRepositoryId(Long localRepositoryId) {
		this.localRepositoryId = localRepositoryId;
	}
	
	public Long getOnlineRepositoryId() {
		return onlineRepositoryId;
	}

	public void setOnlineRepositoryId(Long onlineRepositoryId) {
		this.onlineRepositoryId = onlineRepositoryId;
	}

	public MPAARating getRating() {
		return rating;
	}

	public void setRating(MPAARating rating) {
		this.rating = rating;
	}

	public boolean isStackTail() {
		return stackTail;
	}

	public void setStackTail(boolean stackTail) {
		this.stackTail = stackTail;
	}

	/**
	 * Hashes only cdsObjectId to stay consistent with equals; a null id hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cdsObjectId == null) ? 0 : cdsObjectId.hashCode());
		return result;
	}

	/**
	 * Two results are equal when both cdsObjectIds are null or both are equal strings; title,
	 * entity and other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchResult other = (SearchResult) obj;
		if (cdsObjectId == null) {
			if (other.cdsObjectId != null)
				return false;
		} else if (!cdsObjectId.equals(other.cdsObjectId))
			return false;
		return true;
	}

}
