package org.zensaria.library.dao;

import java.util.List;
import java.util.Map;

import org.zensaria.library.entities.Person;



public interface PersonDAO {

    Person findPersonByName(String name);

    Person findPersonById(Long id);

    Long addPersonToMedia(String personName, Person.RoleType role, Long mediaItemId);

    Long addPersonToMusicAlbum(String personName, Person.RoleType role, Long albumId);

    void removeAllPersonsFromMedia(Long mediaItemId);

    List<Long> removeAllPersonsFromMusicAlbum(Long albumId);

    void removePersonsAndRoles(List<Long> personRoleIds);

    List<Person> retrievePersonsWithRole(Person.RoleType roleType, int startingIndex, int requestedCount);

    int getPersonsWithRoleCount(Person.RoleType roleType);

    int getRoleForPersonCount(Long personId);

    Map<Person.RoleType, List<Person>> retrieveGroupedPersonsForMediaItem(Long mediaItemId);

    List<Person> retrievePersonsWithRoleForMusicAlbum(Person.RoleType roleType, Long albumId);

    List<Person> retrievePersonsForMediaItem(Long mediaItemId);

    List<Person> retrievePersonsForMusicAlbum(Long albumId);

    Long getPersonRoleForMediaItem(Person.RoleType role, Long personId, Long mediaItemId);

    Long getPersonRoleForMusicAlbum(Person.RoleType role, Long personId, Long albumId);

    List<Long> getRoleIDsForMediaItem(Person.RoleType role, Long mediaItemId);

    List<String> retrievePersonInitials(Person.RoleType role, int startingIndex, int requestedCount);

    int retrievePersonInitialsCount(Person.RoleType role);

    List<Person> retrievePersonsForInitial(String initial, Person.RoleType role, int startingIndex, int requestedCount);

    int retrievePersonsForInitialCount(String initial, Person.RoleType role);
}
