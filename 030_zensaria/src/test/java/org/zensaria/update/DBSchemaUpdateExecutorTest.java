package org.zensaria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.DAOFactory;

/**
 * Runs against the in-memory Derby database that the build's dbURL system property names.
 */
public class DBSchemaUpdateExecutorTest {

	/**
	 * Every script runs once and is recorded; a later start finds them all logged and runs none
	 * again.
	 */
	@Test
	public void schemaIsCreatedOnceAndKept() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();
		DBSchemaUpdateExecutor.updateDBSchema();

		assertTrue(DAOFactory.getDBLogDAO().isScriptPresent("script-2.0.sql"));
		Map<String, Integer> runs = new HashMap<>();
		Connection con = DatabaseManager.getConnection();
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT script, COUNT(*) FROM db_log GROUP BY script")) {
			while (rs.next()) {
				runs.put(rs.getString(1), rs.getInt(2));
			}
		} finally {
			DatabaseManager.releaseConnection(con);
		}
		assertEquals(24, runs.size());
		assertTrue(runs.values().stream().allMatch(count -> count == 1));
	}
}
