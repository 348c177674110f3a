package com.garmeno.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * An application's preferences, kept as app.properties in its preference folder. Keys missing
 * from the file take the given defaults, and the file is written back.
 */
public class Preferences extends Properties {
	private final File file;

	public Preferences(String appName, Hashtable defaults) {
		file = new File(OperatingSystem.getPreferenceFolderPath(appName), appName + ".properties");
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					load(in);
				} finally {
					in.close();
				}
			}
			for (Iterator it = defaults.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				if (!containsKey(key)) put(key, defaults.get(key));
			}
			OutputStream out = new FileOutputStream(file);
			try {
				store(out, appName + " preferences");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			EventLogger.log("Could not use the preferences file " + file + ": " + e.getMessage());
		}
	}
}
