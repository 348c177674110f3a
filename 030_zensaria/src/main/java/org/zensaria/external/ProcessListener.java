package org.zensaria.external;

/**
 * Told about the output and the end of an external process run by a ProcessExecutor.
 */
public abstract class ProcessListener {

    protected ProcessExecutor executor;

    protected volatile boolean finished = false;

    public void setExecutor(ProcessExecutor executor) {
        this.executor = executor;
    }

    public ProcessExecutor getExecutor() {
        return executor;
    }

    public boolean isFinished() {
        return finished;
    }

    public abstract void processEnded(boolean success);

    public abstract void outputUpdated(String updatedLine);

    /**
     * Stops the process and frees what it used.
     */
    public abstract void releaseResources();
}
