// Stand-in for the valvadex agent's configuration (valvadex.agent.Configure): key=value settings
// read from the properties file named by the system property "valvadex.config". reload() reads the
// file again and runs the hooks registered with ConfObserver, as the agent does when its
// configuration changes.
package valvadex.agent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import valvadex.agent.conf.ConfLogSink;
import valvadex.lang.conf.ConfObserver;

public final class Configure {
	private static final Configure instance = new Configure();

	private volatile Properties props = new Properties();

	private Configure() {
		read();
	}

	public static Configure getInstance() {
		return instance;
	}

	public void reload() {
		read();
		ConfObserver.run();
	}

	private void read() {
		Properties p = new Properties();
		String file = System.getProperty("valvadex.config");
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				Logger.println("config", e);
			}
		}
		props = p;
		ConfLogSink.apply(this);
	}

	public String getValue(String key) {
		return getValue(key, null);
	}

	public String getValue(String key, String def) {
		String v = props.getProperty(key);
		return v == null ? def : v.trim();
	}

	public boolean getBoolean(String key, boolean def) {
		String v = getValue(key);
		return v == null ? def : Boolean.parseBoolean(v);
	}

	public int getInt(String key, int def) {
		String v = getValue(key);
		try {
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
