package com.braterio.logfaces.server;

/**
 * Receives the progress of a long task, such as downloading an update.
 */
public interface ProgressMonitor {

	public void subtask(String name);

	public void worked(int work);

	public void done();
}
