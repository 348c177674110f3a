/*
 * Presents a summary of one active job by forwarding each getter straight to the proxy, with no
 * trimming or null handling, so values reach the client exactly as the proxy returns them. The
 * pool name is the only state not taken from the proxy: the constructor leaves it null, and a
 * caller must supply it through setPool. getTransactions reports the proxy's interactive
 * transaction count.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;

public class ActiveJobResponse {
	private OS400ActiveJobProxy proxy;
	private String pool;

	public String getPool() {
		return pool;
	}

	public void setPool(String poolName ) {
		this.pool = poolName;
	}
	
	public int getTransactions() {
		return proxy.getInteractiveTransactions();
	}
	
	/**
	 * A null proxy is accepted here, but every proxy-backed getter then throws
	 * NullPointerException.
	 */
	public ActiveJobResponse (OS400ActiveJobProxy proxy) {
		this.proxy = proxy;
	}

	public int getActiveJobStatusCode() {
		return proxy.getActiveJobStatusCode();
	}

	public String getActiveJobStatus() {
		return proxy.getActiveJobStatus();
	}

	public long getAuxiliaryIORequests(){
		return proxy.getAuxiliaryIORequests();
	}

	public long getCpuTimeUsed(){
		return proxy.getCpuTimeUsed();
	}

	public String getFunctionAsString(){
		return proxy.getFunctionAsString();
	}

	public String getFunctionName(){
		return proxy.getFunctionName();
	}

	public String getJobName(){
		return proxy.getJobName();
	}

	public String getJobNumber(){
		return proxy.getJobNumber();
	}

	public String getJobStatus(){
		return proxy.getJobStatus();
	}

	public int getJobType(){
		return proxy.getJobType();
	}

	public String getJobTypeAsString(){
		return proxy.getJobTypeAsString();
	}

	public String getJobUser(){
		return proxy.getJobUser();
	}

	public int getMaxCPUTime(){
		return proxy.getMaxCPUTime();
	}

	public long getMaxTempStorage(){
		return proxy.getMaxTempStorage();
	}

	public int getMaxThreads(){
		return proxy.getMaxThreads();
	}

	public int getRunPriority(){
		return proxy.getRunPriority();
	}

	public long getTempStorageUsed(){
		return proxy.getTempStorageUsed();
	}

	public int getThreadCount(){
		return proxy.getThreadCount();
	}

	public String getSubsystemName(){
		return proxy.getSubsystemName();
	}

	public float getCpuPercentUsed() {
		return proxy.getCpuPercentUsed();
	}

}
