/*
 * Stores and queries user accounts over JDBC: name, password and an optional maximum MPAA rating,
 * with lookups by id, by name without regard to case, and by membership of a repository or an
 * online repository. Each public method takes its own connection from DatabaseManager and, in
 * finally, closes its statement and then releases the connection. Deleting a user first runs
 * private cleanup helpers on that same connection for the rows that refer to the user. Constraint
 * violations on insert or update become DuplicateRecordException, and other SQL failures become
 * PersistenceException.
 */
package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.DuplicateRecordException;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDAOImpl implements UserDAO {
    private static final Logger log = LoggerFactory.getLogger(UserDAOImpl.class);

    @Override
    public long create(User newInstance) throws InvalidArgumentException, PersistenceException {
        // Name and password must both be non-empty; the maximum rating is optional.
        if (newInstance == null || ObjectValidator.isEmpty(newInstance.getName()) || ObjectValidator.isEmpty(newInstance.getPassword())) {
            throw new InvalidArgumentException("Cannot create User. Required data is missing.");
        }
        log.debug(String.format("Creating a new User (name = %s)", newInstance.getName()));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // RETURN_GENERATED_KEYS lets retrieveGeneratedID return the new user's id after the
            // insert.
            ps = con.prepareStatement("INSERT INTO users (name, password, max_allowed_mpaa_rating) VALUES (?,?,?)",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, newInstance.getName());
            ps.setString(2, newInstance.getPassword());
            // The optional rating is stored as the enum constant's name, or as NULL when absent;
            // initUser reverses this mapping.
            JdbcUtils.setStringValueOnStatement(ps, 3, newInstance.getMaxAllowedMPAARating().map(Enum::name).orElse(null));
            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLIntegrityConstraintViolationException e) {
            throw new DuplicateRecordException(String.format("Cannot create User with name %s", newInstance.getName()), e);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create User with name %s", newInstance.getName()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void delete(Long id) throws PersistenceException {
        log.debug(String.format("Deleting a User (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // The four cleanups run before the users row is deleted, so that play history,
            // repository links and renderer assignments no longer refer to the id when it is
            // removed. Renderers are kept and only detached, while the other rows are deleted.
            con = DatabaseManager.getConnection();
            // The helpers throw PersistenceException themselves. It is unchecked and is not an
            // SQLException, so it bypasses the catch below, and finally still closes the statement
            // and releases the connection.
            removeUsersPlayHistory(con, id);
            removeUserFromRenderers(con, id);
            removeUserFromRepositories(con, id);
            removeUserFromOnlineRepositories(con, id);
            ps = con.prepareStatement("DELETE FROM users WHERE id = ?");
            ps.setLong(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete User with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public User read(Long id) {
        log.debug(String.format("Reading a User (id = %s)", id));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, name, password, max_allowed_mpaa_rating FROM users WHERE id = ?");
            ps.setLong(1, id);
            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read User with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void update(User transientObject) throws InvalidArgumentException, PersistenceException {
        // The required fields are the same as in create, plus the id that selects the row.
        if (transientObject == null || transientObject.getId() == null || ObjectValidator.isEmpty(transientObject.getName())
                || ObjectValidator.isEmpty(transientObject.getPassword())) {
            throw new InvalidArgumentException("Cannot update User. Required data is missing.");
        }
        log.debug(String.format("Updating User (id = %s)", transientObject.getId()));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("UPDATE users SET name = ?, password = ?, max_allowed_mpaa_rating = ? WHERE id = ?");
            ps.setString(1, transientObject.getName());
            ps.setString(2, transientObject.getPassword());
            JdbcUtils.setStringValueOnStatement(ps, 3, transientObject.getMaxAllowedMPAARating().map(Enum::name).orElse(null));
            ps.setLong(4, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLIntegrityConstraintViolationException e) {
            throw new DuplicateRecordException(String.format("Cannot update User with id %s as the name already exists", transientObject.getId(),
                    transientObject.getName()), e);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update User with id %s", transientObject.getId()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<User> getUsersForRepository(Long repoId) {
        log.debug(String.format("Reading all Users for Repository (id = %s)", repoId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // repository_user links users to repositories. The join returns every user linked to
            // repoId, or an empty list when none is.
            ps = con.prepareStatement(
                    "SELECT up.id, up.name, up.password, up.max_allowed_mpaa_rating FROM users up, repository_user ap WHERE ap.user_id = up.id AND ap.repository_id = ?");
            ps.setLong(1, repoId);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read User for repository id = %s", repoId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<User> getUsersForOnlineRepository(Long repoId) {
        log.debug(String.format("Reading all Users for OnlineRepository (id = %s)", repoId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Works like getUsersForRepository, but joins through online_repository_user and its
            // online_repository_id column.
            ps = con.prepareStatement(
                    "SELECT up.id, up.name, up.password, up.max_allowed_mpaa_rating FROM users up, online_repository_user ap WHERE ap.user_id = up.id AND ap.online_repository_id = ?");
            ps.setLong(1, repoId);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Users for online repository id = %s", repoId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<User> findAll() {
        log.debug("Reading all User");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Users are returned in ascending id order.
            ps = con.prepareStatement("SELECT up.id, up.name, up.password, up.max_allowed_mpaa_rating FROM users up ORDER BY up.id");
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read all User", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Optional<User> getUserByName(String userName) {
        log.debug(String.format("Looking for a User (name = %s)", userName));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, name, password, max_allowed_mpaa_rating FROM users WHERE LOWER(name) = ?");
            // Both sides are lowered, so the lookup ignores case. A null userName throws
            // NullPointerException here, after the connection has been taken; finally still
            // releases it.
            ps.setString(1, userName.toLowerCase());
            ResultSet rs = ps.executeQuery();
            // mapSingleResult gives null when no user matches, and ofNullable turns that into an
            // empty Optional. If several names lower to the same text, only the first row is used.
            return Optional.ofNullable(mapSingleResult(rs));
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read User by name = %s", userName), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Reads at most one row and returns null when the result is empty.
     */
    protected User mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initUser(rs);
        }

        return null;
    }

    protected List<User> mapResultSet(ResultSet rs) throws SQLException {
        List<User> result = new ArrayList<>();
        while (rs.next()) {
            result.add(initUser(rs));
        }
        return result;
    }

    /**
     * A non-null rating string is upper-cased and looked up by constant name, so a value stored in
     * any letter case resolves; text that names no MPAARating constant makes valueOf throw
     * IllegalArgumentException. A NULL column gives an empty Optional.
     */
    private User initUser(ResultSet rs) throws SQLException {
        Long id = rs.getLong("id");
        String name = rs.getString("name");
        String password = rs.getString("password");
        String maxMpaaRatingStr = rs.getString("max_allowed_mpaa_rating");
        Optional<MPAARating> maxMpaaRating = Optional.ofNullable(maxMpaaRatingStr)
            .map(r -> MPAARating.valueOf(StringUtils.localeSafeToUppercase(maxMpaaRatingStr)));
        User user = new User(name, password, maxMpaaRating);
        user.setId(id);
        return user;
    }

    /**
     * These cleanup helpers run on the caller's connection and close only their own statement;
     * releasing the connection is left to delete.
     */
    private void removeUsersPlayHistory(Connection con, Long userId) {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM play_history WHERE user_id = ?");
            ps.setLong(1, userId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException("Cannot remove User play history", e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }

    }

    private void removeUserFromRenderers(Connection con, Long userId) {
        PreparedStatement ps = null;
        try {
            // Renderers are detached by setting user_id to NULL, not deleted.
            ps = con.prepareStatement("UPDATE renderer SET user_id = NULL WHERE user_id = ?");
            ps.setLong(1, userId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException("Cannot remove User from renderers", e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    private void removeUserFromRepositories(Connection con, Long userId) {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM repository_user WHERE user_id = ?");
            ps.setLong(1, userId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException("Cannot remove User from repositories", e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    private void removeUserFromOnlineRepositories(Connection con, Long userId) {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM online_repository_user WHERE user_id = ?");
            ps.setLong(1, userId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException("Cannot remove User from online repositories", e);
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

}
