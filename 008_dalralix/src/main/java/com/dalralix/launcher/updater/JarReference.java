package com.dalralix.launcher.updater;

/**
 * A jar that a JNLP names: its path below the codebase and, when pack200 is enabled, the path of
 * its pack200-gzip form beside it.
 */
public final class JarReference {
    private final String path;
    private final boolean packEnabled;

    public JarReference(String path, boolean packEnabled) {
        this.path = path;
        this.packEnabled = packEnabled;
    }

    public String getFileName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public String getPackPath() {
        return path + ".pack.gz";
    }

    /**
     * True when the jar is to be downloaded in its pack200 form.
     */
    public boolean isPackEnabled() {
        return packEnabled;
    }
}
