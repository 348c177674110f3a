package com.elratia.common.client.props;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.dm.IApplicationConfigManager;

/**
 * An application's settings kept in a properties file, written on every change. A list is kept as
 * "key.count" and "key.0", "key.1", and so on.
 */
public class ApplicationConfigManagerProps extends AbstractManager implements IApplicationConfigManager {
    private static final Logger logger = Logger.getLogger(ApplicationConfigManagerProps.class);
    private final File file;
    private final Properties props = new Properties();

    public ApplicationConfigManagerProps(String name, File file) throws IOException {
        setName(name);
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            }
        }
    }

    public synchronized String getProperty(String key) {
        return props.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        save();
    }

    public synchronized String[] getPropertyArray(String key) {
        String count = props.getProperty(key + ".count");
        if (count == null) {
            return null;
        }
        String[] values = new String[Integer.parseInt(count)];
        for (int i = 0; i < values.length; i++) {
            values[i] = props.getProperty(key + "." + i, "");
        }
        return values;
    }

    public synchronized void setPropertyArray(String key, String[] values) {
        String old = props.getProperty(key + ".count");
        if (old != null) {
            for (int i = 0; i < Integer.parseInt(old); i++) {
                props.remove(key + "." + i);
            }
            props.remove(key + ".count");
        }
        if (values != null) {
            props.setProperty(key + ".count", Integer.toString(values.length));
            for (int i = 0; i < values.length; i++) {
                props.setProperty(key + "." + i, values[i] == null ? "" : values[i]);
            }
        }
        save();
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, getName());
        } catch (IOException e) {
            logger.error("Unable to save " + file.getAbsolutePath(), e);
        }
    }
}
