package org.zensaria.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.zensaria.db.DatabaseManager;
import org.zensaria.util.JdbcUtils;

/**
 * Reads the db_log table, where each schema script records itself.
 */
public class DBLogDAOImpl implements DBLogDAO {

    @Override
    public boolean isScriptPresent(String scriptName) throws PersistenceException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT COUNT(*) FROM db_log WHERE script = ?");
            ps.setString(1, scriptName);
            ResultSet rs = ps.executeQuery();
            return rs.next() && rs.getInt(1) > 0;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read db log for script %s", scriptName), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }
}
