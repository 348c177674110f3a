package com.elratia.common.client.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter on file extensions.
 */
public class HSFileFilter extends FileFilter {
    private final String description;
    private final boolean showDirectories;
    private final List<String> extensions = new ArrayList<String>();

    public HSFileFilter(String description, boolean showDirectories) {
        this.description = description;
        this.showDirectories = showDirectories;
    }

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return showDirectories;
        }
        String name = f.getName().toLowerCase();
        for (String ext : extensions) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
