package com.elratia.robotweb.core.response;

import com.elratia.common.core.access.IAbstractManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Diagnostic snapshot. The data manager list starts empty, while threads stays null until
 * setThreads is called. The other values are zero or null until their setters run.
 */
public class DebugResponse {
	private String version;
	private String buildDateTime;
	/**
	 * Fixed when this object is built, not when it is read or sent.
	 */
	private Date currentDateTime = new Date();
	private float allocatedMemory;
	/**
	 * The field name is capitalised, but its accessors are getMemoryUsed and setMemoryUsed.
	 */
	private float MemoryUsed;
	private float maxMemory;
	private List<DataManagerResponse> dataManagers = new ArrayList<>();
	private List<ThreadResponse> threads;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the currentDateTime
	 */
	public Date getCurrentDateTime() {
		return currentDateTime;
	}

	/**
	 * @param currentDateTime the currentDateTime to set
	 */
	public void setCurrentDateTime(Date currentDateTime) {
		this.currentDateTime = currentDateTime;
	}

	/**
	 * @return the buildDateTime
	 */
	public String getBuildDateTime() {
		return buildDateTime;
	}

	/**
	 * @param buildDateTime the buildDateTime to set
	 */
	public void setBuildDateTime(String buildDateTime) {
		this.buildDateTime = buildDateTime;
	}

	/**
	 * @return the allocatedMemory
	 */
	public float getAllocatedMemory() {
		return allocatedMemory;
	}

	/**
	 * @param allocatedMemory the allocatedMemory to set
	 */
	public void setAllocatedMemory(float allocatedMemory) {
		this.allocatedMemory = allocatedMemory;
	}

	/**
	 * @return the memoryUsed
	 */
	public float getMemoryUsed() {
		return MemoryUsed;
	}

	/**
	 * @param memoryUsed the memoryUsed to set
	 */
	public void setMemoryUsed(float memoryUsed) {
		MemoryUsed = memoryUsed;
	}

	/**
	 * @return the maxMemory
	 */
	public float getMaxMemory() {
		return maxMemory;
	}

	/**
	 * @param maxMemory the maxMemory to set
	 */
	public void setMaxMemory(float maxMemory) {
		this.maxMemory = maxMemory;
	}

	/**
	 * Add Data Manager to debug response
	 * @param mgr the data manager
	 */
	public void addDataManager(IAbstractManager mgr) {
		// Goes through getDataManagers, so it appends to whatever list is current, including one
		// passed to setDataManagers. After setDataManagers(null) it throws.
		this.getDataManagers().add(new DataManagerResponse(mgr));
	}
	
	/**
	 * @return the dataManagers
	 */
	public List<DataManagerResponse> getDataManagers() {
		return dataManagers;
	}

	/**
	 * @param dataManagers the dataManagers to set
	 */
	public void setDataManagers(List<DataManagerResponse> dataManagers) {
		this.dataManagers = dataManagers;
	}
	
	/**
	 * @return the threads
	 */
	public List<ThreadResponse> getThreads() {
		return threads;
	}

	/**
	 * @param threads the threads to set
	 */
	public void setThreads(List<ThreadResponse> threads) {
		this.threads = threads;
	}

}
