package org.zensaria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zensaria.config.DatabaseConfigStorage;
import org.zensaria.db.dao.DAOFactory;

/**
 * Runs against the in-memory Derby database that the build's dbURL system property names.
 */
public class DBSchemaUpdateExecutorTest {

	/**
	 * The first start runs every script and records it; the second finds them all logged and
	 * leaves the database as it is.
	 */
	@Test
	public void schemaIsCreatedOnceAndKept() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();

		assertTrue(DAOFactory.getDBLogDAO().isScriptPresent("script-0.1.sql"));
		assertTrue(DAOFactory.getDBLogDAO().isScriptPresent("script-2.0.sql"));
		String updateId = new DatabaseConfigStorage().readAllConfigurationValues().get("db_update_id");
		assertNotNull(updateId);

		DBSchemaUpdateExecutor.updateDBSchema();

		assertEquals(updateId, new DatabaseConfigStorage().readAllConfigurationValues().get("db_update_id"));
	}
}
