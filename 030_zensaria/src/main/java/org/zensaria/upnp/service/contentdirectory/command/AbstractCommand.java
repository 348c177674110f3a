package org.zensaria.upnp.service.contentdirectory.command;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * A command named by an action of the ContentDirectory definition. It lists one page of the
 * objects of its action in the context of objectId, counts them, or returns the single object
 * objectId. The definition creates it through the constructor with the eleven arguments
 * (objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
 * idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings).
 */
public abstract class AbstractCommand<T> {

	protected final String objectId;
	protected final ObjectType objectType;
	protected final SearchCriteria searchCriteria;
	protected final ObjectClassType containerClassType;
	protected final ObjectClassType itemClassType;
	protected final Profile rendererProfile;
	protected final Optional<User> user;
	protected final MediaFileType fileType;
	protected final String idPrefix;
	protected final int startIndex;
	protected final int count;
	protected final boolean ignoreContentOnlyPresentationSettings;

	public AbstractCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, MediaFileType fileType, String idPrefix,
			int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		this.objectId = objectId;
		this.objectType = objectType != null ? objectType : ObjectType.ALL;
		this.searchCriteria = searchCriteria;
		this.containerClassType = containerClassType;
		this.itemClassType = itemClassType;
		this.rendererProfile = rendererProfile;
		this.user = user != null ? user : Optional.<User> empty();
		this.fileType = fileType;
		this.idPrefix = idPrefix;
		this.startIndex = startIndex;
		// 0 asks for everything
		this.count = count > 0 ? count : Integer.MAX_VALUE;
		this.ignoreContentOnlyPresentationSettings = ignoreContentOnlyPresentationSettings;
	}

	/**
	 * The object classes this command can be configured with.
	 */
	protected abstract Set<ObjectClassType> getSupportedClasses();

	/**
	 * The kinds of objects this command lists.
	 */
	protected abstract Set<ObjectType> getSupportedObjectTypes();

	protected abstract List<T> retrieveList();

	protected abstract T retrieveSingleItem();

	/**
	 * Number of objects this command lists, paging left aside.
	 */
	public abstract int retrieveItemCount() throws CommandExecutionException;

	/**
	 * The page of objects, or an empty list when the requested object type is not one this
	 * command lists.
	 */
	public List<T> getList() {
		checkClasses();
		if (!getSupportedObjectTypes().contains(objectType)) {
			return Collections.emptyList();
		}
		return retrieveList();
	}

	public int getItemCount() throws CommandExecutionException {
		if (!getSupportedObjectTypes().contains(objectType)) {
			return 0;
		}
		return retrieveItemCount();
	}

	public T getSingleItem() {
		checkClasses();
		return retrieveSingleItem();
	}

	private void checkClasses() {
		if ((containerClassType != null && !getSupportedClasses().contains(containerClassType))
				|| (itemClassType != null && !getSupportedClasses().contains(itemClassType))) {
			throw new RuntimeException(String.format("Command %s doesn't support classes %s / %s", getClass().getSimpleName(),
					containerClassType, itemClassType));
		}
	}

	/**
	 * The id shown as parent of the listed objects: the context object, or, when only the
	 * content of that container is displayed, the nearest displayed ancestor.
	 */
	protected String getDisplayedContainerId(String objectId) {
		if (Definition.instance().isOnlyShowContentsOfContainer(objectId, ignoreContentOnlyPresentationSettings)) {
			return Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings);
		}
		return objectId;
	}

	/**
	 * The identifier part of the last segment of an id made by NonRecursiveIdGenerator, e.g. "12"
	 * for "A^AL*12"; null when the id has no such segment.
	 */
	protected static String getLastIdentifier(String objectId) {
		int sep = objectId.lastIndexOf(NonRecursiveIdGenerator.IDENTITY_SEPARATOR);
		int seg = objectId.lastIndexOf(Definition.SEGMENT_SEPARATOR);
		if (sep > -1 && sep > seg) {
			return objectId.substring(sep + 1);
		}
		return null;
	}

	/**
	 * The identifier of the segment before the last one, e.g. the series "3" of "V_S^SE*3^SN*1".
	 */
	protected static String getParentIdentifier(String objectId) {
		int seg = objectId.lastIndexOf(Definition.SEGMENT_SEPARATOR);
		return seg > -1 ? getLastIdentifier(objectId.substring(0, seg)) : null;
	}

	/**
	 * The identifier of the context object within its action, e.g. the album id of "A^AL*12".
	 */
	protected String getInternalObjectId() {
		return getLastIdentifier(objectId);
	}

	/**
	 * The entity id of the last id segment, or null.
	 */
	protected static Long getLastEntityId(String objectId) {
		String identifier = getLastIdentifier(objectId);
		if (identifier != null) {
			try {
				return Long.valueOf(identifier);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Builds the item object of a library media item listed under parentId.
	 */
	protected DirectoryObject buildItem(MediaItem item, String itemObjectId, String parentId) {
		Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(item, itemObjectId, parentId, objectType, searchCriteria,
				true, item.getTitle(), rendererProfile, user, item.getFileType(), ignoreContentOnlyPresentationSettings);
		return DirectoryObjectBuilder.createInstance(itemClassType, values, ResourceValuesBuilder.buildResources(item, rendererProfile),
				item.getId(), ignoreContentOnlyPresentationSettings);
	}
}
