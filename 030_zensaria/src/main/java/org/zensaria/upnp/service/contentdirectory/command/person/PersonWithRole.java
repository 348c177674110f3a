package org.zensaria.upnp.service.contentdirectory.command.person;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.entities.Person;

/**
 * A person in one role (artist, actor, ...), listed as a container of that person's media.
 */
public class PersonWithRole extends PersistedEntity {

	private final Person person;
	private final Person.RoleType role;

	public PersonWithRole(Person person, Person.RoleType role) {
		this.person = person;
		this.role = role;
		this.id = person.getId();
	}

	public Person getPerson() {
		return person;
	}

	public Person.RoleType getRole() {
		return role;
	}
}
