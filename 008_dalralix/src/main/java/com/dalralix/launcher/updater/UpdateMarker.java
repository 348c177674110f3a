package com.dalralix.launcher.updater;

/**
 * Marks the tasks that belong to one update run. Its time stamp tells runs apart in the logs.
 */
public final class UpdateMarker {
    private final long started = System.currentTimeMillis();

    @Override
    public String toString() {
        return "UpdateMarker[" + started + "]";
    }
}
