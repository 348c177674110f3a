package org.zensaria.upnp.service.contentdirectory.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.entities.PersistedEntity;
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
 * Lists library entities (albums, genres, ...) as containers. Each container id is the context
 * id with "^prefix*entityId" appended.
 */
public abstract class AbstractEntityContainerCommand<E extends PersistedEntity> extends AbstractCommand<DirectoryObject> {

	public AbstractEntityContainerCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			MediaFileType fileType, String idPrefix, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
	}

	protected abstract List<E> retrieveEntityList();

	protected abstract E retrieveSingleEntity(Long entityId);

	protected abstract String getContainerTitle(E entity);

	@Override
	protected Set<ObjectType> getSupportedObjectTypes() {
		return new HashSet<>(Arrays.asList(ObjectType.ALL, ObjectType.CONTAINERS));
	}

	@Override
	protected List<DirectoryObject> retrieveList() {
		List<DirectoryObject> objects = new ArrayList<>();
		String parentId = getDisplayedContainerId(objectId);
		for (E entity : retrieveEntityList()) {
			String entityObjectId = NonRecursiveIdGenerator.generateId(objectId, idPrefix, entity.getId().toString());
			objects.add(buildContainer(entity, entityObjectId, parentId));
		}
		return objects;
	}

	@Override
	protected DirectoryObject retrieveSingleItem() {
		Long entityId = getLastEntityId(objectId);
		E entity = entityId != null ? retrieveSingleEntity(entityId) : null;
		if (entity == null) {
			throw new ObjectNotFoundException(String.format("Object %s not found in CDS", objectId));
		}
		return buildContainer(entity, objectId, Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings));
	}

	private DirectoryObject buildContainer(E entity, String entityObjectId, String parentId) {
		Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(entity, entityObjectId, parentId, objectType,
				searchCriteria, false, getContainerTitle(entity), rendererProfile, user, fileType, ignoreContentOnlyPresentationSettings);
		return DirectoryObjectBuilder.createInstance(containerClassType, values, null, entity.getId(), ignoreContentOnlyPresentationSettings);
	}
}
