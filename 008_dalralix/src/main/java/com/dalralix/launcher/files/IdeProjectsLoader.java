package com.dalralix.launcher.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;

/**
 * Reads {@code ide-projects.properties} from the working directory:
 * {@code ide.projects.base.path}, {@code maven.repository.base.path}, then one
 * {@code ide.<jar file name>=<project output path>} or {@code maven.<jar file name>=<repository path>}
 * for each jar of the class path that is to be replaced.
 */
public final class IdeProjectsLoader {

    private IdeProjectsLoader() {
    }

    public static IdeProjectsConfig loadIdeProjectsConfig(List<URL> classPath) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File("ide-projects.properties"))) {
            properties.load(in);
        }
        IdeProjectsConfig config = new IdeProjectsConfig(properties.getProperty("ide.projects.base.path", ""),
                properties.getProperty("maven.repository.base.path", ""));
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith("ide.") && !name.equals("ide.projects.base.path")) {
                config.getIdeProjectPaths().put(name.substring(4), properties.getProperty(name));
            } else if (name.startsWith("maven.") && !name.equals("maven.repository.base.path")) {
                config.getMavenRepositoryPaths().put(name.substring(6), properties.getProperty(name));
            }
        }
        return config;
    }
}
