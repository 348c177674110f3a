package org.zensaria.upnp.service.contentdirectory.command.video;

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
import org.zensaria.upnp.service.contentdirectory.command.person.PersonWithRole;

/**
 * Lists the persons with the role of the subclass (actors, directors) as containers, titled by
 * their names.
 */
public abstract class AbstractVideoPersonsCommand extends AbstractEntityContainerCommand<PersonWithRole> {

	public AbstractVideoPersonsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	protected abstract Person.RoleType getRole();

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.PERSON));
	}

	@Override
	protected List<PersonWithRole> retrieveEntityList() {
		return PersonService.retrievePersonsWithRole(getRole(), startIndex, count).stream().map(p -> new PersonWithRole(p, getRole()))
				.collect(Collectors.toList());
	}

	@Override
	protected PersonWithRole retrieveSingleEntity(Long entityId) {
		Person person = PersonService.findPersonById(entityId);
		return person != null ? new PersonWithRole(person, getRole()) : null;
	}

	@Override
	public int retrieveItemCount() {
		return PersonService.getPersonsWithRoleCount(getRole());
	}

	@Override
	protected String getContainerTitle(PersonWithRole person) {
		return person.getPerson().getName();
	}
}
