package org.zensaria.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.zensaria.util.JdbcUtils;

/**
 * Runs one update statement on a pooled connection and frees the statement and the connection.
 */
public abstract class JdbcExecutor<T> {

    protected abstract PreparedStatement processStatement(Connection con) throws SQLException;

    public void executeUpdate() throws SQLException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = processStatement(con);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }
}
