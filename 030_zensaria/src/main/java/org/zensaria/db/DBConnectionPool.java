package org.zensaria.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pool of at most maxConnections JDBC connections to one URL. A caller waits up to the given
 * timeout for a free connection.
 */
public class DBConnectionPool {

    private static final Logger log = LoggerFactory.getLogger(DBConnectionPool.class);

    private final String name;
    private final String url;
    private final int maxConnections;
    private final Deque<Connection> freeConnections = new ArrayDeque<>();
    private int checkedOut = 0;

    public DBConnectionPool(String name, String url, int maxConnections) {
        this.name = name;
        this.url = url;
        this.maxConnections = maxConnections;
    }

    public synchronized Connection getConnection(long timeout, boolean autoCommit) throws SQLException {
        long deadline = System.currentTimeMillis() + timeout;
        Connection con;
        while ((con = getFreeOrNewConnection()) == null) {
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0) {
                throw new SQLException(String.format("%s: no free connection within %s ms", name, timeout));
            }
            try {
                wait(remaining);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SQLException(String.format("%s: interrupted while waiting for a connection", name));
            }
        }
        try {
            con.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            checkedOut--;
            closeQuietly(con);
            throw e;
        }
        return con;
    }

    private Connection getFreeOrNewConnection() throws SQLException {
        while (!freeConnections.isEmpty()) {
            Connection con = freeConnections.pop();
            if (!con.isClosed()) {
                checkedOut++;
                return con;
            }
        }
        if (checkedOut < maxConnections) {
            Connection con = DriverManager.getConnection(url);
            checkedOut++;
            return con;
        }
        return null;
    }

    public synchronized void freeConnection(Connection con) {
        if (con == null) {
            return;
        }
        checkedOut--;
        try {
            if (!con.isClosed()) {
                if (!con.getAutoCommit()) {
                    con.rollback();
                }
                freeConnections.push(con);
            }
        } catch (SQLException e) {
            closeQuietly(con);
        }
        notifyAll();
    }

    /**
     * Closes every free connection.
     */
    public synchronized void release() {
        while (!freeConnections.isEmpty()) {
            closeQuietly(freeConnections.pop());
        }
        log.debug(String.format("Released connections of %s", name));
    }

    private void closeQuietly(Connection con) {
        try {
            con.close();
        } catch (SQLException e) {
            log.debug("Cannot close connection: " + e.getMessage());
        }
    }
}
