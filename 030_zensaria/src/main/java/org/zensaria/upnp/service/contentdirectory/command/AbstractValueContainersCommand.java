package org.zensaria.upnp.service.contentdirectory.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * Lists plain values (years, months, seasons, initials, ratings, buckets) as containers. Each
 * container id is the context id with "^prefix*identifier" appended, the identifier being the
 * value as the nested command reads it back.
 */
public abstract class AbstractValueContainersCommand<V> extends AbstractCommand<DirectoryObject> {

	public AbstractValueContainersCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			MediaFileType fileType, String idPrefix, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
	}

	protected abstract List<V> retrieveValueList();

	protected String getIdentifier(V value) {
		return value.toString();
	}

	protected abstract String getContainerTitle(String identifier);

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.ALBUM, ObjectClassType.PHOTO_ALBUM));
	}

	@Override
	protected Set<ObjectType> getSupportedObjectTypes() {
		return new HashSet<>(Arrays.asList(ObjectType.ALL, ObjectType.CONTAINERS));
	}

	@Override
	protected List<DirectoryObject> retrieveList() {
		List<DirectoryObject> objects = new ArrayList<>();
		String parentId = getDisplayedContainerId(objectId);
		for (V value : retrieveValueList()) {
			String identifier = getIdentifier(value);
			objects.add(buildContainer(identifier, NonRecursiveIdGenerator.generateId(objectId, idPrefix, identifier), parentId));
		}
		return objects;
	}

	@Override
	protected DirectoryObject retrieveSingleItem() {
		String identifier = getInternalObjectId();
		if (identifier == null) {
			throw new ObjectNotFoundException(String.format("Object %s not found in CDS", objectId));
		}
		return buildContainer(identifier, objectId, Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings));
	}

	private DirectoryObject buildContainer(String identifier, String containerId, String parentId) {
		Map<ClassProperties, Object> values = ObjectValuesBuilder.instantiateValuesForContainer(getContainerTitle(identifier), containerId, parentId,
				objectType, searchCriteria, user, null, ignoreContentOnlyPresentationSettings);
		if (rendererProfile != null && rendererProfile.getContentDirectoryDefinitionFilter() != null) {
			rendererProfile.getContentDirectoryDefinitionFilter().filterClassProperties(containerId, values);
		}
		return DirectoryObjectBuilder.createInstance(containerClassType, values, null, null, ignoreContentOnlyPresentationSettings);
	}
}
