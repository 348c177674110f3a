/*
 * Callbacks through which an update task asks permission, reports progress, and signals
 * preparation, stopping and release.
 */
package com.dalralix.launcher;

public interface UpdateController {

    void prepare();

    void setProgress(LaunchMode environment, int totalJars);

    void startUpdate(LaunchMode environment);

    void clearModule(LaunchMode environment);

    boolean allowLaunch(LaunchMode environment);

    void stop();

    void release();
}
