package com.dalralix.launcher.files;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Developer mode: which platform jars are replaced by IDE project outputs or local Maven jars.
 * Both maps go from the jar's file name to a path below their base path.
 */
public class IdeProjectsConfig {
    private final String ideProjectsBasePath;
    private final String mavenBaseRepositoryPath;
    private final Map<String, String> ideProjectPaths = new LinkedHashMap<String, String>();
    private final Map<String, String> mavenRepositoryPaths = new LinkedHashMap<String, String>();

    IdeProjectsConfig(String ideProjectsBasePath, String mavenBaseRepositoryPath) {
        this.ideProjectsBasePath = ideProjectsBasePath;
        this.mavenBaseRepositoryPath = mavenBaseRepositoryPath;
    }

    public String getIdeProjectsBasePath() {
        return ideProjectsBasePath;
    }

    public String getMavenBaseRepositoryPath() {
        return mavenBaseRepositoryPath;
    }

    public Map<String, String> getIdeProjectPaths() {
        return ideProjectPaths;
    }

    public Map<String, String> getMavenRepositoryPaths() {
        return mavenRepositoryPaths;
    }

    public Set<String> getAllProjectNames() {
        Set<String> names = new LinkedHashSet<String>(ideProjectPaths.keySet());
        names.addAll(mavenRepositoryPaths.keySet());
        return names;
    }

    public int countProjects() {
        return getAllProjectNames().size();
    }

    public boolean containsProject(String jarFileName) {
        return ideProjectPaths.containsKey(jarFileName) || mavenRepositoryPaths.containsKey(jarFileName);
    }
}
