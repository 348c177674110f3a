package org.zensaria.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.zensaria.ApplicationSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database management
 */
public class DatabaseManager
{
    public static enum DBType {
        DERBY,
        MYSQL
    }
	
    private static final Logger log = LoggerFactory.getLogger(DatabaseManager.class);
    private static String DB_SCHEMA_URL;
    private static final DBType DB_TYPE;
    private static final DBConnectionPool pool;
    private static final int MAX_POOL_CONNECTION = 20;
    private static final long CONNECTION_TIMEOUT = 2000l;

    static {
        // The dbURL system property takes precedence over the application setting.
        String systemURL = System.getProperty("dbURL");
        if (systemURL != null) {
            DB_SCHEMA_URL = systemURL;
        } else {
	        DB_SCHEMA_URL = ApplicationSettings.getStringProperty("db_schema_url");
        }

        // The pool is created before the URL is checked. An unsupported URL makes getDBType throw
        // here, which fails class initialisation of DatabaseManager.
        pool = new DBConnectionPool("Zensaria DB Pool", DB_SCHEMA_URL, MAX_POOL_CONNECTION);
        DB_TYPE = getDBType(DB_SCHEMA_URL);
        log.info("Using " + DB_TYPE + " database language");
    }

    /**
     * Creates new logical connection to the DB from the connection pool
     *
     * @return connection
     * @throws SQLException
     *             if operation fails
     */
    public static Connection getConnection() throws SQLException
    {
        return getConnection(true);
    }

    /**
     * Creates new logical connection to the DB from the connection pool
     *
     * @param autoCommit
     *            enable autocommit parameter on the connection
     * @return connection
     * @throws SQLException
     *             if operation fails
     */
    public static Connection getConnection(boolean autoCommit) throws SQLException
    {
        return pool.getConnection(CONNECTION_TIMEOUT, autoCommit);
    }

    /**
     * Returns the pooled connection
     *
     * @param con
     *            connection to return
     */
    public static void releaseConnection(Connection con)
    {
        pool.freeConnection(con);
    }

    public static DBType getDBType()
    {
        return DB_TYPE;
    }

    public static void stopDatabase()
    {
        try {
            log.info("Shutting down database");
            // Pooled connections are released before the Derby engine is shut down.
            releasePool();
            if (DB_TYPE == DBType.DERBY) {
            	// Derby signals a successful system shutdown by throwing SQLException, so the
            	// warning below is logged on a normal Derby stop too.
            	DriverManager.getConnection("jdbc:derby:;shutdown=true");
            }
        }
        catch (SQLException e) {
            log.warn("DB shutdown returned: " + e.getMessage());
        }
    }

    public static void releasePool()
    {
        pool.release();
    }
	
    private static DBType getDBType(String dbSchemaUrl)
    {
    	// Case-sensitive substring match. A URL containing both words is treated as DERBY because
    	// derby is checked first.
    	if (dbSchemaUrl.indexOf("derby") > -1) {
    		return DBType.DERBY;
    	} else if (dbSchemaUrl.indexOf("mysql") > -1) {
    		return DBType.MYSQL;
    	} else {
    		throw new RuntimeException(String.format("Unsupported DB URL: %s", dbSchemaUrl));
    	}
    }
    
}
