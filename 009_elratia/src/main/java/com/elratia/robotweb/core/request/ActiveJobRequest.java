/*
 * Mutable holder for one action on an active job, identified by job name, number and user on the
 * host given by hostId, with the immediate and holdSpooledFiles flags qualifying it. Every field
 * starts at the Java default, so unset strings are null, flags false and numbers 0.
 */
package com.elratia.robotweb.core.request;

public class ActiveJobRequest {
	private String jobName;
	private String jobNumber;
	private String jobUser;
	private boolean immediate;
	/**
	 * A plain int code; the values it may take are set by the code that reads this request.
	 */
	private int action;
	private boolean holdSpooledFiles;
	private int hostId;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
    	this.jobName = jobName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }
    
    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isHoldSpooledFiles() {
        return holdSpooledFiles;
    }

    public void setHoldSpooledFiles(boolean holdSpooledFiles) {
        this.holdSpooledFiles = holdSpooledFiles;
    }

	public int getHostId() {
		return hostId;
	}

	public void setHostId(int host) {
		this.hostId = host;
	}

	public String getJobUser() {
		return jobUser;
	}

	public void setJobUser(String jobUser) {
		this.jobUser = jobUser;
	}
}
