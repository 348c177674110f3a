package org.zensaria.db.dao;

/**
 * Reads the log of schema scripts run on the database.
 */
public interface DBLogDAO {

    public boolean isScriptPresent(String scriptName) throws PersistenceException;
}
