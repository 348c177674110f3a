package org.zensaria.config;

import java.util.Map;

/**
 * Where the configuration values are kept. Configuration creates the class named by the
 * "configuration_storage_class" application setting.
 */
public interface ConfigStorage {

	public Map<String, String> readAllConfigurationValues() throws Exception;

	public void storeValue(String name, String value) throws Exception;
}
