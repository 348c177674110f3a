package org.zensaria.external;

import java.io.File;

import org.zensaria.ApplicationSettings;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Platform;

public abstract class AbstractCLBuilder {

	/**
	 * A non-empty system property wins. Otherwise the built-in setting is used, prefixed with
	 * zensaria.home and the file separator, except on Linux or when zensaria.home is unset.
	 */
	protected static String setupExecutablePath(String systemPropertyName, String builtInPropertyName) {
		if (ObjectValidator.isEmpty(System.getProperty(systemPropertyName))) {
			if (Platform.isLinux()) {
				// on Linux the built-in property is used as is
				return ApplicationSettings.getStringProperty(builtInPropertyName);
			} else {
				// elsewhere the built-in path is resolved against zensaria.home, when that is set
				if (System.getProperty("zensaria.home") == null) {
					return ApplicationSettings.getStringProperty(builtInPropertyName);
				} else {
					return System.getProperty("zensaria.home") + File.separator + ApplicationSettings.getStringProperty(builtInPropertyName);
				}
			}
		} else {
			return System.getProperty(systemPropertyName);
		}
	}

	public abstract ProcessExecutorParameter[] build();

}
