package org.zensaria.db.dao;

/**
 * Create, read, update and delete of one entity type.
 */
public interface GenericDAO<T> {

    public long create(T newInstance) throws InvalidArgumentException, PersistenceException;

    public T read(Long id) throws PersistenceException;

    public void update(T transientObject) throws InvalidArgumentException, PersistenceException;

    public void delete(Long id) throws PersistenceException;
}
