package org.zensaria.library.entities;

import org.zensaria.db.entities.PersistedEntity;

/**
 * A person (artist, actor, ...); the role a person has for an item is kept in person_role.
 */
public class Person extends PersistedEntity {

    public enum RoleType {
        ARTIST, ALBUM_ARTIST, COMPOSER, ACTOR, DIRECTOR, PRODUCER
    }

    private String name;
    private String sortName;
    private String initial;

    public Person(String name, String sortName, String initial) {
        this.name = name;
        this.sortName = sortName;
        this.initial = initial;
    }

    public String getName() {
        return name;
    }

    public String getSortName() {
        return sortName;
    }

    public String getInitial() {
        return initial;
    }

    @Override
    public String toString() {
        return "Person [name=" + name + "]";
    }
}
