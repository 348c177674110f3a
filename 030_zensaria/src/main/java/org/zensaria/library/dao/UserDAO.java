package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.User;

public interface UserDAO extends GenericDAO<User> {

    long create(User newInstance) throws InvalidArgumentException, PersistenceException;

    void delete(Long id) throws PersistenceException;

    User read(Long id);

    void update(User transientObject) throws InvalidArgumentException, PersistenceException;

    List<User> getUsersForRepository(Long repoId);

    List<User> getUsersForOnlineRepository(Long repoId);

    List<User> findAll();

    Optional<User> getUserByName(String userName);
}
