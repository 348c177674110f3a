package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractCommand;
import org.zensaria.upnp.service.contentdirectory.command.NonRecursiveIdGenerator;
import org.zensaria.upnp.service.contentdirectory.command.ObjectValuesBuilder;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * Lists the initials of the track titles as containers, e.g. "A_I^I*B" titled "B"; the initial is
 * the identifier of the container id.
 */
public class ListSongInitialsCommand extends AbstractCommand<DirectoryObject> {

	public ListSongInitialsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER));
	}

	@Override
	protected Set<ObjectType> getSupportedObjectTypes() {
		return new HashSet<>(Arrays.asList(ObjectType.ALL, ObjectType.CONTAINERS));
	}

	@Override
	protected List<DirectoryObject> retrieveList() {
		List<DirectoryObject> objects = new ArrayList<>();
		String parentId = getDisplayedContainerId(objectId);
		for (String initial : AudioService.getListOfSongInitials(user, startIndex, count)) {
			objects.add(buildContainer(initial, NonRecursiveIdGenerator.generateId(objectId, idPrefix, initial), parentId));
		}
		return objects;
	}

	@Override
	protected DirectoryObject retrieveSingleItem() {
		String initial = getInternalObjectId();
		if (initial == null) {
			throw new ObjectNotFoundException(String.format("Object %s not found in CDS", objectId));
		}
		return buildContainer(initial, objectId, Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings));
	}

	@Override
	public int retrieveItemCount() {
		return AudioService.getNumberOfSongInitials(user);
	}

	private DirectoryObject buildContainer(String initial, String initialObjectId, String parentId) {
		Map<ClassProperties, Object> values = ObjectValuesBuilder.instantiateValuesForContainer(initial, initialObjectId, parentId, objectType,
				searchCriteria, user, null, ignoreContentOnlyPresentationSettings);
		return DirectoryObjectBuilder.createInstance(containerClassType, values, null, null, ignoreContentOnlyPresentationSettings);
	}
}
