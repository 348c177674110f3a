/*
 * Data access for people and the roles that link them to media items and music albums, run as
 * plain JDBC against the person and person_role tables. Each public method takes a connection from
 * DatabaseManager, runs prepared statements, maps rows through initPerson, then closes its
 * statement and releases the connection in a finally block; any SQLException becomes a
 * PersistenceException. The add methods find or create the person before inserting a role row, and
 * reuse an existing role row with the same role and target. The remove methods delete role rows
 * first and then delete any person left with no roles at all. Browse and count methods come in
 * pairs that filter the same way, so a count can size the pages of its matching list.
 */
package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Person;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonDAOImpl extends AbstractSortableItemDao implements PersonDAO {
    /**
     * Shared by every instance; it only writes debug traces and error context, and no method reads
     * it to decide anything.
     */
    private static final Logger log = LoggerFactory.getLogger(PersonDAOImpl.class);

    @Override
    public Person findPersonByName(String name) {
        // Logs before the connection is taken, so the trace shows up even when getting the
        // connection fails.
        log.debug(String.format("Reading a Person (name = %s)", new Object[] { name }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, name, sort_name, initial FROM person where name = ?");
            // The name is cut to 128 characters, the same limit createPerson applies when it
            // stores a name. A 140-character name is therefore stored and looked up as the same
            // first 128 characters, so calling the add method again finds the existing row instead
            // of inserting another one.
            ps.setString(1, JdbcUtils.trimToMaxLength(name, 128));
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is mapped; if several person rows share the name, the
            // row the database returns first wins, and no match gives null.
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Person with name = %s", new Object[] { name }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Person findPersonById(Long id) {
        log.debug(String.format("Reading a Person (id = %s)", new Object[] { id }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, name, sort_name, initial FROM person where id = ?");
            // The id is unboxed here, so a null id fails before any SQL runs, and that failure is
            // not wrapped in PersistenceException.
            ps.setLong(1, id.longValue());
            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Person with id = %s", new Object[] { id }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Long addPersonToMedia(String personName, Person.RoleType role, Long mediaItemId) {
        // A missing or empty name, or a null target id, makes the method return null quietly
        // without throwing, so callers have to treat null as "nothing was added".
        if ((ObjectValidator.isEmpty(personName)) || (mediaItemId == null)) {
            log.debug("Cannot add person to media item. Required data is missing.");
            return null;
        }
        log.debug(String.format("Adding a Person %s to media item %s as %s", new Object[] { personName, mediaItemId, role.toString() }));
        // The lookup runs on its own connection before this method opens its own, so the person
        // check and the insert below do not share a connection.
        Person person = findPersonByName(personName);

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            Long personId = null;
            // An unknown name creates the person on this method's connection. The sort name and
            // initial are derived from the given name, so the browse queries can order and group
            // this person.
            if (person == null)
                personId = this.createPerson(con, new Person(personName, createSortName(personName), createInitial(personName)));
            else {
                personId = person.getId();
            }

            // Looking for an existing identical role first keeps person_role from holding
            // duplicate rows for the same person, role and media item; the id of the existing row
            // is returned as if it had just been added.
            Long roleId = getPersonRoleForMediaItem(role, personId, mediaItemId);
            if (roleId != null) {
                return roleId;
            }
            // The generated key is requested so the caller gets back the id of the new person_role
            // row, not the person id.
            ps = con.prepareStatement("INSERT INTO person_role (ROLE_TYPE, PERSON_ID, MEDIA_ITEM_ID) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, role.toString());
            ps.setLong(2, personId.longValue());
            ps.setLong(3, mediaItemId.longValue());

            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot add Person with name %s to media item %s", new Object[] { personName, mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Long addPersonToMusicAlbum(String personName, Person.RoleType role, Long albumId) {
        if ((ObjectValidator.isEmpty(personName)) || (albumId == null)) {
            log.debug("Cannot add person to media item. Required data is missing.");
            return null;
        }
        log.debug(String.format("Adding a Person %s to album %s as %s", new Object[] { personName, albumId, role.toString() }));
        // Same find-or-create flow as addPersonToMedia, but the role row is tied to a music album
        // through MUSIC_ALBUM_ID instead of a media item.
        Person person = findPersonByName(personName);

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            Long personId = null;
            if (person == null)
                personId = this.createPerson(con, new Person(personName, createSortName(personName), createInitial(personName)));
            else {
                personId = person.getId();
            }

            // Checking for an existing album role first stops a repeated call from adding a second
            // identical person_role row.
            Long roleId = getPersonRoleForMusicAlbum(role, personId, albumId);
            if (roleId != null) {
                return roleId;
            }
            ps = con.prepareStatement("INSERT INTO person_role (ROLE_TYPE, PERSON_ID, MUSIC_ALBUM_ID) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, role.toString());
            ps.setLong(2, personId.longValue());
            ps.setLong(3, albumId.longValue());

            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot add Person with name %s to music album %s", new Object[] { personName, albumId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void removeAllPersonsFromMedia(Long mediaItemId) {
        // A null id throws here, while the add methods return null for missing data, so callers
        // must handle both styles.
        if (mediaItemId == null) {
            throw new InvalidArgumentException("Cannot remove person from media item. Required data is missing.");
        }
        log.debug(String.format("Removing all Persons from media item %s", new Object[] { mediaItemId }));
        // The people are read before their role rows are deleted, because the join on person_role
        // would no longer find them afterwards.
        List<Person> persons = retrievePersonsForMediaItem(mediaItemId);
        log.debug(String.format("Found all Persons (%s) for media item %s", new Object[] { Integer.valueOf(persons.size()), mediaItemId }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("DELETE FROM person_role WHERE media_item_id = ?");
            ps.setLong(1, mediaItemId.longValue());
            ps.executeUpdate();

            // Each person who had a role here is checked again after the delete. Only people whose
            // role count is now zero are removed, so anyone still credited on another item or
            // album is kept.
            for (Person person : persons) {
                // The count runs through getRoleForPersonCount, which takes its own connection
                // instead of using con.
                int rolesCount = getRoleForPersonCount(person.getId());
                if (rolesCount == 0)
                    deletePerson(con, person.getId());
            }
        }
        catch (SQLException e)
        {
            throw new PersistenceException(String.format("Cannot remove all Persons from media item %s", new Object[] { mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Long> removeAllPersonsFromMusicAlbum(Long albumId) {
        if (albumId == null) {
            throw new InvalidArgumentException("Cannot remove person from music album. Required data is missing.");
        }
        log.debug(String.format("Removing all Persons from album %s", new Object[] { albumId }));
        List<Person> persons = retrievePersonsForMusicAlbum(albumId);

        Connection con = null;
        PreparedStatement ps = null;
        // Collects only the ids of people that were actually deleted, so an album whose people all
        // have other roles yields an empty list.
        List<Long> removedPersonIds = new ArrayList();
        try {
            con = DatabaseManager.getConnection();
            // Album roles are deleted by music_album_id, so role rows for media items are never
            // touched here.
            ps = con.prepareStatement("DELETE FROM person_role WHERE music_album_id = ?");
            ps.setLong(1, albumId.longValue());
            ps.executeUpdate();

            for (Person person : persons) {
                int rolesCount = getRoleForPersonCount(person.getId());
                if (rolesCount == 0) {
                    deletePerson(con, person.getId());
                    removedPersonIds.add(person.getId());
                }
            }
            // The returned ids tell the caller which person rows no longer exist.
            return removedPersonIds;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot remove all Persons from musicalbum %s", new Object[] { albumId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void removePersonsAndRoles(List<Long> personRoleIds) {
        // A null or empty list does nothing, which also stops an IN clause with no parameters from
        // being built.
        if ((personRoleIds != null) && (personRoleIds.size() > 0)) {
            log.debug("Removing person relationships");

            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                // The people behind these role ids are read on the same connection before the
                // delete, since the join can no longer resolve them once the role rows are gone.
                List<Person> referencedPersons = findPersonForPersonRole(con, personRoleIds);
                // The IN clause gets one placeholder for each role id, and the loop below binds
                // them in list order. JDBC counts parameters from 1, so parameter i takes element
                // i-1.
                ps = con.prepareStatement(new StringBuilder().append("DELETE FROM person_role WHERE id IN (").append(JdbcUtils.createInClause(personRoleIds.size())).append(")").toString());
                for (int i = 1; i <= personRoleIds.size(); i++) {
                    ps.setLong(i, personRoleIds.get(i - 1).longValue());
                }
                ps.executeUpdate();

                // After the delete, anyone referenced by the removed roles who has no roles left
                // is deleted as well; people with roles elsewhere stay.
                for (Person person : referencedPersons) {
                    int rolesCount = getRoleForPersonCount(person.getId());
                    if (rolesCount == 0)
                        deletePerson(con, person.getId());
                }
            }
            catch (SQLException e)
            {
                throw new PersistenceException("Cannot remove Person relationships", e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        }
    }

    @Override
    public List<Person> retrievePersonsWithRole(Person.RoleType roleType, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of persons with role %s (from=%s, count=%s)", new Object[] { roleType, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount) }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // DISTINCT on the person columns gives each person once, even when they hold this role
            // on many items. Sorting by lower(sort_name) makes the page order ignore case, so
            // "adams" and "Baker" come out in alphabetical order.
            sb.append("SELECT DISTINCT(p.id) as id, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.ROLE_TYPE = ? ORDER BY lower(p.sort_name) ");
            // The paging clause is appended after ORDER BY, so a page is taken from the sorted
            // list and stays stable between calls.
            sb.append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, roleType.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of  persons with role %s", new Object[] { roleType }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getPersonsWithRoleCount(Person.RoleType roleType) {
        log.debug(String.format("Retrieving number of persons with role %s", new Object[] { roleType }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Counts each person once, using the same join and role filter as
            // retrievePersonsWithRole, so the total matches the number of rows across all of its
            // pages.
            sb.append("SELECT COUNT(DISTINCT p.id) as c FROM person p, person_role r WHERE r.person_id = p.id AND r.ROLE_TYPE = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, roleType.toString());
            ResultSet rs = ps.executeQuery();
            // COUNT normally returns one row; the zero result only covers an empty result set.
            if (!rs.next()) {
                return 0;
            }
            Integer count = Integer.valueOf(rs.getInt("c"));
            return count.intValue();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of  persons with role %s", new Object[] { roleType }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getRoleForPersonCount(Long personId) {
        // Callers use this after deleting role rows to decide whether a person has become unused
        // and can be deleted.
        log.debug(String.format("Retrieving number of roles for person %s", new Object[] { personId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Counts role rows of every kind, for media items and music albums alike, so a person
            // with any role anywhere gives a count above zero.
            sb.append("SELECT COUNT(r.id) as count FROM person_role r WHERE r.person_id = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setLong(1, personId.longValue());
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return 0;
            }
            Integer count = Integer.valueOf(rs.getInt("count"));
            return count.intValue();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of roles for person %s", new Object[] { personId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Map<Person.RoleType, List<Person>> retrieveGroupedPersonsForMediaItem(Long mediaItemId) {
        log.debug(String.format("Retrieving list of grouped persons for MediaItem %s", new Object[] { mediaItemId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // The role column is part of the DISTINCT row, so a person with two different roles on
            // the same item shows up once under each role.
            sb.append("SELECT DISTINCT(p.id) as id, r.role_type as role, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.media_item_id = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setLong(1, mediaItemId.longValue());
            ResultSet rs = ps.executeQuery();
            // Only roles that actually occur become keys; an item with no people gives an empty
            // map, not null.
            Map result = new HashMap();
            while (rs.next()) {
                // The stored role text must match a RoleType constant name exactly, because
                // valueOf throws for any other text.
                Person.RoleType rt = Person.RoleType.valueOf(rs.getString("role"));
                // The list for a role is created the first time that role appears, and later rows
                // for the same role are added to it in result order.
                if (!result.containsKey(rt)) {
                    result.put(rt, new ArrayList());
                }
                ((List)result.get(rt)).add(initPerson(rs));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of grouped persons for media item %s", new Object[] { mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Person> retrievePersonsWithRoleForMusicAlbum(Person.RoleType roleType, Long albumId) {
        log.debug(String.format("Retrieving list of persons with role %s for MusicAlbum %s", new Object[] { roleType, albumId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Filters on both the role and the album, so a person holding another role on the same
            // album is left out.
            sb.append("SELECT DISTINCT(p.id) as id, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.ROLE_TYPE = ? AND r.music_album_id = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, roleType.toString());
            ps.setLong(2, albumId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of persons with role %s for music album %s", new Object[] { roleType, albumId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Person> retrievePersonsForMediaItem(Long mediaItemId) {
        log.debug(String.format("Retrieving list of persons for MediaItem %s", new Object[] { mediaItemId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // DISTINCT folds the several role rows of one person on this item into a single
            // Person, so every person appears once whatever roles they hold.
            sb.append("SELECT DISTINCT(p.id) as id, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.media_item_id = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setLong(1, mediaItemId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of persons for media item %s", new Object[] { mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Person> retrievePersonsForMusicAlbum(Long albumId) {
        log.debug(String.format("Retrieving list of persons for MusicAlbum %s", new Object[] { albumId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Same as retrievePersonsForMediaItem but joined through music_album_id; the result
            // has no defined order.
            sb.append("SELECT DISTINCT(p.id) as id, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.music_album_id = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setLong(1, albumId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of persons for music album %s", new Object[] { albumId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Long getPersonRoleForMediaItem(Person.RoleType role, Long personId, Long mediaItemId) {
        // Unlike the add methods, missing data here throws, so the add methods' own null checks
        // and their personId always satisfy this guard.
        if ((personId == null) || (mediaItemId == null) || (role == null)) {
            throw new InvalidArgumentException("Cannot check for person role. Required data is missing.");
        }

        log.debug(String.format("Checking if person %s has a role %s for media item %s", new Object[] { personId, role.toString(), mediaItemId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT person_role.id as id FROM person_role WHERE person_role.person_id = ? AND person_role.media_item_id = ? AND person_role.role_type = ?");
            ps.setLong(1, personId.longValue());
            ps.setLong(2, mediaItemId.longValue());
            ps.setString(3, role.toString());
            ResultSet rs = ps.executeQuery();
            // Stays null when no row matches, which the add methods read as "insert a new role
            // row".
            Long roleId = null;
            // Only the first matching row is read; the add methods avoid inserting duplicates, so
            // normally there is at most one.
            if (rs.next()) {
                roleId = Long.valueOf(rs.getLong("id"));
            }
            return roleId;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot check if person %s has a role %s for media item %s", new Object[] { personId, role.toString(), mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Long getPersonRoleForMusicAlbum(Person.RoleType role, Long personId, Long albumId) {
        // Missing data throws here too, matching the media item version.
        if ((personId == null) || (albumId == null) || (role == null)) {
            throw new InvalidArgumentException("Cannot check for person role. Required data is missing.");
        }

        log.debug(String.format("Checking if person %s has a role %s for album %s", new Object[] { personId, role.toString(), albumId }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT person_role.id as id FROM person_role WHERE person_role.person_id = ? AND person_role.music_album_id = ? AND person_role.role_type = ?");
            ps.setLong(1, personId.longValue());
            ps.setLong(2, albumId.longValue());
            ps.setString(3, role.toString());
            ResultSet rs = ps.executeQuery();
            Long roleId = null;
            // A null result means the person has no such role on this album.
            if (rs.next()) {
                roleId = Long.valueOf(rs.getLong("id"));
            }
            return roleId;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot check if person %s has a role %s for music album %s", new Object[] { personId, role.toString(), albumId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Long> getRoleIDsForMediaItem(Person.RoleType role, Long mediaItemId) {
        // Returns the role row ids, not the person ids; these ids have the form
        // removePersonsAndRoles expects.
        if ((mediaItemId == null) || (role == null)) {
            throw new InvalidArgumentException("Cannot get list of roles. Required data is missing.");
        }

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT person_role.id as id FROM person_role WHERE person_role.media_item_id = ? AND person_role.role_type = ?");
            ps.setLong(1, mediaItemId.longValue());
            ps.setString(2, role.toString());
            ResultSet rs = ps.executeQuery();
            List result = new ArrayList();
            // An item with no roles of this type gives an empty list.
            while (rs.next()) {
                result.add(Long.valueOf(rs.getLong("id")));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot retrieve list or role IDs for role %s for media item %s", new Object[] { role.toString(), mediaItemId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<String> retrievePersonInitials(Person.RoleType role, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of person initials (role = %s, from=%s, count=%s)", new Object[] { role, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount) }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // DISTINCT keeps one row per initial, and sorting on the letter alias gives an index
            // in initial order. Only people holding the given role add their initial.
            sb.append("SELECT DISTINCT initial as letter from person, person_role WHERE person_role.role_type = ?  and person_role.person_id = person.id ORDER BY letter ");
            // Paging is applied to the list of letters, not to people.
            sb.append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, role.toString());
            ResultSet rs = ps.executeQuery();
            List result = new ArrayList();
            while (rs.next()) {
                result.add(rs.getString("letter"));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of person initials for role %s", new Object[] { role }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrievePersonInitialsCount(Person.RoleType role) {
        log.debug(String.format("Retrieving number of person initials for role %s", new Object[] { role }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Counts distinct initials with the same filter as retrievePersonInitials, giving the
            // total for paging through that index.
            sb.append("SELECT COUNT(DISTINCT initial) as c from person, person_role WHERE person_role.role_type = ?  and person_role.person_id = person.id");
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, role.toString());
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return 0;
            }
            Integer count = Integer.valueOf(rs.getInt("c"));
            return count.intValue();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of person initials for role %s", new Object[] { role }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Person> retrievePersonsForInitial(String initial, Person.RoleType role, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of persons with initial %s and role %s (from=%s, count=%s)", new Object[] { initial, role, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount) }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Stored initials are upper case because createInitial uppercases them, so this exact
            // comparison only works with an upper-case parameter.
            sb.append("SELECT DISTINCT(p.id) as id, p.name as name, p.sort_name as sort_name, p.initial as initial FROM person p, person_role r WHERE r.person_id = p.id AND r.ROLE_TYPE = ? and p.initial = ? ORDER BY lower(p.sort_name) ");
            sb.append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, role.toString());
            // The argument is uppercased before binding, so asking for "s" finds people stored
            // with initial "S".
            ps.setString(2, StringUtils.localeSafeToUppercase(initial));
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of persons with initial %s and role %s", new Object[] { initial, role }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrievePersonsForInitialCount(String initial, Person.RoleType role) {
        log.debug(String.format("Retrieving number of persons with initial %s and role %s", new Object[] { initial, role }));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder sb = new StringBuilder();
            // Applies the same role filter and uppercased initial as retrievePersonsForInitial,
            // counting each person once so the total fits its paging.
            sb.append("SELECT count(DISTINCT(p.id)) as c FROM person p, person_role r WHERE r.person_id = p.id AND r.ROLE_TYPE = ? and p.initial = ?");
            ps = con.prepareStatement(sb.toString());
            ps.setString(1, role.toString());
            // Without uppercasing, a lower-case argument would count zero people even when
            // matching people exist.
            ps.setString(2, StringUtils.localeSafeToUppercase(initial));
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return 0;
            }
            Integer count = Integer.valueOf(rs.getInt("c"));
            return count.intValue();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of persons with initial %s and role %s", new Object[] { initial, role }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Derives the browse letter from the sort name rather than the display name, so a person is
     * filed under the first character of their sort name in upper case; a sort name starting with
     * "s" gives "S".
     */
    private String createInitial(String name) {
        if (name != null) {
            return StringUtils.localeSafeToUppercase(createSortName(name).substring(0, 1));
        }
        return null;
    }

    /**
     * Moves the cursor forward once, so it expects a fresh result set and ignores any rows after
     * the first.
     */
    protected Person mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initPerson(rs);
        }
        return null;
    }

    /**
     * Rows are kept in the order the query returns them, which is the ORDER BY order for the paged
     * queries.
     */
    protected List<Person> mapResultSet(ResultSet rs) throws SQLException {
        List result = new ArrayList();
        while (rs.next()) {
            result.add(initPerson(rs));
        }
        return result;
    }

    /**
     * Reads the columns by the names id, name, sort_name and initial, so every query passed here
     * has to expose those names, using aliases where needed. The id is set after construction
     * because the constructor takes no id.
     */
    private Person initPerson(ResultSet rs) throws SQLException {
        Long id = Long.valueOf(rs.getLong("id"));
        String name = rs.getString("name");
        String sortName = rs.getString("sort_name");
        String initial = rs.getString("initial");
        Person person = new Person(name, sortName, initial);
        person.setId(id);
        return person;
    }

    /**
     * Runs on the caller's connection and never releases it; only its own statement is closed. The
     * name and sort name are cut to 128 characters, the limit findPersonByName also uses, while
     * the initial is stored as given.
     */
    private long createPerson(Connection con, Person newInstance) throws InvalidArgumentException, PersistenceException {
        // A null person or empty name throws here, although the add methods have already rejected
        // empty names before they call this.
        if ((newInstance == null) || (ObjectValidator.isEmpty(newInstance.getName()))) {
            throw new InvalidArgumentException("Cannot create Person. Required data is missing.");
        }
        log.debug(String.format("Creating a new Person (name = %s)", new Object[] { newInstance.getName() }));

        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("INSERT INTO person (name,sort_name, initial) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, JdbcUtils.trimToMaxLength(newInstance.getName(), 128));
            ps.setString(2, JdbcUtils.trimToMaxLength(newInstance.getSortName(), 128));
            ps.setString(3, newInstance.getInitial());
            ps.executeUpdate();
            // The generated key becomes the new person's id, which the add methods then use for
            // the role row.
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create Person with name %s", new Object[] { newInstance.getName() }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    /**
     * Runs on the caller's connection and deletes only the person row. The callers first make sure
     * the person has no role rows left, so no person_role row still points at the deleted id.
     */
    private void deletePerson(Connection con, Long personId) {
        log.debug(String.format("Deleting a Person (id = %s)", new Object[] { personId }));

        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM person WHERE id = ?");
            ps.setLong(1, personId.longValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete Person with id = %s", new Object[] { personId }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    /**
     * Resolves role row ids to the distinct people they reference, on the caller's connection. It
     * has to run before those role rows are deleted, while the join can still find them.
     */
    private List<Person> findPersonForPersonRole(Connection con, List<Long> personRoleIds) {
        PreparedStatement ps = null;
        try {
            // The IN clause has one placeholder per role id, bound in list order from parameter 1;
            // DISTINCT returns each person once even if several of the given roles belong to them.
            ps = con.prepareStatement(new StringBuilder().append("SELECT DISTINCT(person.id) as id, name, sort_name, initial FROM person, person_role WHERE person_role.person_id = person.id AND person_role.id IN (").append(JdbcUtils.createInClause(personRoleIds.size())).append(")").toString());
            for (int i = 1; i <= personRoleIds.size(); i++) {
                ps.setLong(i, personRoleIds.get(i - 1).longValue());
            }
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read Person for Role relationship", e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }
}
