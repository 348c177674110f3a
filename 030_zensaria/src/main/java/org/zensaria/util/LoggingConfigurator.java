package org.zensaria.util;

import java.io.File;
import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.zensaria.SystemProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reloads the logging configuration: log4j.properties in the Zensaria home folder when there is
 * one, else the one on the classpath.
 */
public class LoggingConfigurator {

	private static final Logger log = LoggerFactory.getLogger(LoggingConfigurator.class);

	private static final String CONFIG_FILE_NAME = "log4j.properties";

	public static void reloadLoggingConfiguration() {
		URL configuration = findConfiguration();
		if (configuration != null) {
			LogManager.resetConfiguration();
			PropertyConfigurator.configure(configuration);
			log.info("Logging configuration reloaded from " + configuration);
		} else {
			log.warn("No logging configuration found");
		}
	}

	private static URL findConfiguration() {
		String home = System.getProperty(SystemProperties.ZENSARIA_HOME);
		if (ObjectValidator.isNotEmpty(home)) {
			File configFile = new File(home, CONFIG_FILE_NAME);
			if (configFile.isFile()) {
				try {
					return configFile.toURI().toURL();
				} catch (java.net.MalformedURLException e) {
					log.warn("Cannot read logging configuration " + configFile);
				}
			}
		}
		return LoggingConfigurator.class.getResource("/" + CONFIG_FILE_NAME);
	}
}
