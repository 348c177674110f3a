package org.zensaria.upnp.service.contentdirectory.command.person;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.PersonService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractEntityContainerCommand;

/**
 * Lists the persons that hold one role (artists, composers, ...) as containers titled by their
 * names; each person container holds that person's media below.
 */
public abstract class AbstractPersonsWithRoleCommand extends AbstractEntityContainerCommand<PersonWithRole> {

	private final Person.RoleType role;

	public AbstractPersonsWithRoleCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			MediaFileType fileType, Person.RoleType role, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
		this.role = role;
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(fileType == MediaFileType.AUDIO ? Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.PERSON, ObjectClassType.MUSIC_ARTIST)
				: Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.PERSON));
	}

	@Override
	protected List<PersonWithRole> retrieveEntityList() {
		return PersonService.getListOfPersonsWithRole(role, startIndex, count).stream().map(p -> new PersonWithRole(p, role))
				.collect(Collectors.toList());
	}

	@Override
	protected PersonWithRole retrieveSingleEntity(Long entityId) {
		Person person = PersonService.getPerson(entityId);
		return person != null ? new PersonWithRole(person, role) : null;
	}

	@Override
	public int retrieveItemCount() {
		return PersonService.getNumberOfPersonsWithRole(role);
	}

	@Override
	protected String getContainerTitle(PersonWithRole person) {
		return person.getPerson().getName();
	}
}
