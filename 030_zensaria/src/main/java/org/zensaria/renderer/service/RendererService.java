package org.zensaria.renderer.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.util.JdbcUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores renderers in the renderer table (uuid, ip_address, name, profile_id, manually_added,
 * forced_profile, enabled, user_id, friendly_name).
 */
public class RendererService {

	private static final Logger log = LoggerFactory.getLogger(RendererService.class);

	private static final String COLUMNS = "uuid, ip_address, name, profile_id, manually_added, forced_profile, enabled, user_id, friendly_name";

	public static void create(Renderer renderer) {
		execute(String.format("INSERT INTO renderer (%s) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", COLUMNS), renderer, null);
	}

	public static void update(Renderer renderer) {
		execute("UPDATE renderer SET uuid = ?, ip_address = ?, name = ?, profile_id = ?, manually_added = ?, forced_profile = ?, enabled = ?, user_id = ?, friendly_name = ? WHERE uuid = ?",
				renderer, renderer.getUuid());
	}

	public static void delete(String uuid) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("DELETE FROM renderer WHERE uuid = ?");
			ps.setString(1, uuid);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete renderer %s", uuid), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	public static List<Renderer> findAll() {
		return find(String.format("SELECT %s FROM renderer ORDER BY name", COLUMNS), null);
	}

	public static List<Renderer> findByIPAddress(String ipAddress) {
		return find(String.format("SELECT %s FROM renderer WHERE ip_address = ?", COLUMNS), ipAddress);
	}

	/**
	 * Returns null when no renderer has this uuid.
	 */
	public static Renderer fetchRenderer(String uuid) {
		List<Renderer> renderers = find(String.format("SELECT %s FROM renderer WHERE uuid = ?", COLUMNS), uuid);
		return renderers.isEmpty() ? null : renderers.get(0);
	}

	private static void execute(String sql, Renderer renderer, String whereUuid) {
		log.debug(String.format("Storing renderer %s", renderer));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, renderer.getUuid());
			ps.setString(2, renderer.getIpAddress());
			ps.setString(3, JdbcUtils.trimToMaxLength(renderer.getName(), 128));
			ps.setString(4, renderer.getProfileId());
			ps.setInt(5, renderer.isManuallyAdded() ? 1 : 0);
			ps.setInt(6, renderer.isForcedProfile() ? 1 : 0);
			ps.setInt(7, renderer.isEnabled() ? 1 : 0);
			JdbcUtils.setLongValueOnStatement(ps, 8, renderer.getUserId());
			ps.setString(9, JdbcUtils.trimToMaxLength(renderer.getFriendlyName(), 128));
			if (whereUuid != null) {
				ps.setString(10, whereUuid);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot store renderer %s", renderer.getUuid()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	private static List<Renderer> find(String sql, String parameter) {
		Connection con = null;
		PreparedStatement ps = null;
		List<Renderer> result = new ArrayList<>();
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(sql);
			if (parameter != null) {
				ps.setString(1, parameter);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(new Renderer(rs.getString("uuid"), rs.getString("ip_address"), rs.getString("name"), rs.getString("profile_id"),
						rs.getInt("manually_added") == 1, rs.getInt("forced_profile") == 1, rs.getInt("enabled") == 1,
						JdbcUtils.getLongFromResultSet(rs, "user_id"), rs.getString("friendly_name")));
			}
			rs.close();
			return result;
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read renderers", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}
}
