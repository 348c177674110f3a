/*
 * Loads the classpath resource /zensaria.properties once, when the class is initialized, and
 * serves its entries as strings or integers; if the load fails, the set stays empty.
 */
package org.zensaria;

import java.util.Properties;

public class ApplicationSettings {
	private static Properties properties = new Properties();

	static {
		try {
			properties.load(ApplicationSettings.class.getResourceAsStream("/zensaria.properties"));
		} catch (Exception e) {
			// ignored
		}
	}

	public static Properties getProperties() {
		return properties;
	}

	public static String getStringProperty(String name) {
		return (String) getProperties().get(name);
	}

	public static Integer getIntegerProperty(String name) {
		String strValue = getStringProperty(name);
		// A missing key yields null here instead of an exception.
		if (strValue != null) {
			return Integer.valueOf(strValue);
		}
		return null;
	}
}
