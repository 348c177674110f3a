package org.zensaria.config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.util.JdbcUtils;

/**
 * Keeps the configuration values in the config table of the database.
 */
public class DatabaseConfigStorage implements ConfigStorage {

	@Override
	public Map<String, String> readAllConfigurationValues() {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT name, value FROM config");
			ResultSet rs = ps.executeQuery();
			Map<String, String> values = new HashMap<>();
			while (rs.next()) {
				values.put(rs.getString("name"), rs.getString("value"));
			}
			return values;
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read configuration values", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void storeValue(String name, String value) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("UPDATE config SET value = ? WHERE name = ?");
			JdbcUtils.setStringValueOnStatement(ps, 1, value);
			ps.setString(2, name);
			if (ps.executeUpdate() == 0) {
				JdbcUtils.closeStatement(ps);
				ps = con.prepareStatement("INSERT INTO config (name, value) VALUES (?,?)");
				ps.setString(1, name);
				JdbcUtils.setStringValueOnStatement(ps, 2, value);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot store configuration value %s", name), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}
}
