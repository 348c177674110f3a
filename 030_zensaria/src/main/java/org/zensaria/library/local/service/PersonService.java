package org.zensaria.library.local.service;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.Person.RoleType;

public class PersonService {

    public static List<Person> getListOfPersonsWithRole(RoleType role, int startingIndex, int requestedCount) {
        return DAOFactory.getPersonDAO().retrievePersonsWithRole(role, startingIndex, requestedCount);
    }

    public static int getNumberOfPersonsWithRole(RoleType role) {
        return DAOFactory.getPersonDAO().getPersonsWithRoleCount(role);
    }

    public static Person getPerson(Long personId) {
        return DAOFactory.getPersonDAO().findPersonById(personId);
    }

    public static List<Person> getListOfPersonsForMusicAlbum(Long albumId, RoleType role) {
        return DAOFactory.getPersonDAO().retrievePersonsWithRoleForMusicAlbum(role, albumId);
    }

    /**
     * The persons of a media item by their role (artist, actor, director, ...).
     */
    public static Map<RoleType, List<Person>> retrieveGroupedPersonsForMediaItem(Long mediaItemId) {
        Map<RoleType, List<Person>> result = new EnumMap<>(RoleType.class);
        List<Person> persons = DAOFactory.getPersonDAO().retrievePersonsForMediaItem(mediaItemId);
        for (RoleType role : RoleType.values()) {
            List<Person> withRole = persons.stream()
                    .filter(p -> DAOFactory.getPersonDAO().getPersonRoleForMediaItem(role, p.getId(), mediaItemId) != null)
                    .collect(Collectors.toList());
            if (!withRole.isEmpty()) {
                result.put(role, withRole);
            }
        }
        return result;
    }
}
