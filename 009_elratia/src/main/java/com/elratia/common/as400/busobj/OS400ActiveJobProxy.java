package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * One row of the IBM i active job list (WRKACTJOB), as read from the host.
 */
public class OS400ActiveJobProxy implements Serializable {
    private static final long serialVersionUID = 1L;
    private String activeJobStatus;
    private int activeJobStatusCode;
    private long auxiliaryIORequests;
    private float cpuPercentUsed;
    private long cpuTimeUsed;
    private String functionAsString;
    private String functionName;
    private int interactiveTransactions;
    private String jobName;
    private String jobNumber;
    private String jobStatus;
    private int jobType;
    private String jobTypeAsString;
    private String jobUser;
    private int maxCPUTime;
    private long maxTempStorage;
    private int maxThreads;
    private int runPriority;
    private String subsystemName;
    private long tempStorageUsed;
    private int threadCount;

    public String getActiveJobStatus() {
        return activeJobStatus;
    }

    public int getActiveJobStatusCode() {
        return activeJobStatusCode;
    }

    public long getAuxiliaryIORequests() {
        return auxiliaryIORequests;
    }

    public float getCpuPercentUsed() {
        return cpuPercentUsed;
    }

    public long getCpuTimeUsed() {
        return cpuTimeUsed;
    }

    public String getFunctionAsString() {
        return functionAsString;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getInteractiveTransactions() {
        return interactiveTransactions;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public int getJobType() {
        return jobType;
    }

    public String getJobTypeAsString() {
        return jobTypeAsString;
    }

    public String getJobUser() {
        return jobUser;
    }

    public int getMaxCPUTime() {
        return maxCPUTime;
    }

    public long getMaxTempStorage() {
        return maxTempStorage;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public int getRunPriority() {
        return runPriority;
    }

    public String getSubsystemName() {
        return subsystemName;
    }

    public long getTempStorageUsed() {
        return tempStorageUsed;
    }

    public int getThreadCount() {
        return threadCount;
    }

}
