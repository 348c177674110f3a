package org.zensaria.upnp.service.contentdirectory.command;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.delivery.MediaResourceRetrievalStrategy;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * Lists library media items (tracks, videos, images) as items with their resources. Each item id
 * is the context id with "^prefix*mediaItemId" appended.
 */
public abstract class AbstractItemsRetrievalCommand<M extends MediaItem> extends AbstractCommand<DirectoryObject> {

	public AbstractItemsRetrievalCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			MediaFileType fileType, String idPrefix, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
	}

	protected abstract List<M> retrieveEntityList();

	@Override
	protected Set<ObjectType> getSupportedObjectTypes() {
		return new HashSet<>(Arrays.asList(ObjectType.ALL, ObjectType.ITEMS));
	}

	@Override
	protected List<DirectoryObject> retrieveList() {
		List<DirectoryObject> objects = new ArrayList<>();
		String parentId = getDisplayedContainerId(objectId);
		for (M item : retrieveEntityList()) {
			objects.add(buildItem(item, NonRecursiveIdGenerator.generateId(objectId, idPrefix, item.getId().toString()), parentId));
		}
		return objects;
	}

	@Override
	protected DirectoryObject retrieveSingleItem() {
		Long itemId = getLastEntityId(objectId);
		MediaItem item = null;
		try {
			item = itemId != null ? MediaResourceRetrievalStrategy.loadMediaItem(itemId) : null;
		} catch (FileNotFoundException e) {
			item = null;
		}
		if (item == null) {
			throw new ObjectNotFoundException(String.format("Item %s not found in CDS", objectId));
		}
		return buildItem(item, objectId, Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings));
	}

	/**
	 * The entity id of the context object, e.g. the album of "A^AL*12".
	 */
	protected Long getContextEntityId() {
		return getLastEntityId(objectId);
	}
}
