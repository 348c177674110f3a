/*
 * Wraps one job's attribute object for a response, tags it with the alias of the system it came
 * from, and exposes each attribute through a getter that reads the job on every call. Most text
 * getters strip leading and trailing whitespace and pass a null through unchanged. Numeric and
 * boolean getters, and a group of text getters near the end, return the job's value as it is. The
 * two timestamp getters render a date in the JVM's default time zone and append that zone's short
 * name. Nothing is cached, so later changes to the wrapped job show up on the next read.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.robotweb.core.busobj.DefinedISeries;

import java.util.Date;
import java.util.TimeZone;

public class ActiveJobAttributeResponse {
	/**
	 * The caller's own job object, not a copy. The constructor writes to it and every getter reads
	 * it live.
	 */
	private OS400Job job;
	
	/**
	 * Overwrites the job's system name with the alias, which also changes the job object the
	 * caller passed in. A null job or a null iseries throws NullPointerException here.
	 */
	public ActiveJobAttributeResponse(OS400Job job, DefinedISeries iseries) {
		this.job = job;
		this.job.setSystemName(iseries.getAlias());
	}
	
	/**
	 * Each text getter of this shape calls the job's getter again for the null test and again for
	 * the value, then trims. A padded "QBATCH    " comes back as "QBATCH", a value of only spaces
	 * becomes "", and a null stays null rather than turning into an empty string.
	 */
	public String getActiveJobStatus() {
		if (job.getActiveJobStatus() != null)
			return job.getActiveJobStatus().trim();
		else	
			return job.getActiveJobStatus();
	}

	public String getCurrentUser() {
		if (job.getCurrentUser() != null)
			return job.getCurrentUser().trim();
		else	
			return job.getCurrentUser();
	}

	public String getJobStatus() {
		if (job.getJobStatus() != null)
			return job.getJobStatus().trim();
		else	
			return job.getJobStatus();
	}

	public String getJobUserIdentity() {
		if (job.getJobUserIdentity() != null)
			return job.getJobUserIdentity().trim();
		else	
			return job.getJobUserIdentity();
	}

	public String getJobTypeAsString() {
		if (job.getJobTypeAsString() != null)
			return job.getJobTypeAsString().trim();
		else	
			return job.getJobTypeAsString();
	}

	public String getSubsystemName() {
		if (job.getSubsystemName() != null)
			return job.getSubsystemName().trim();
		else	
			return job.getSubsystemName();
	}

	public String getSubmittedByJobName() {
		if (job.getSubmittedByJobName() != null)
			return job.getSubmittedByJobName().trim();
		else	
			return job.getSubmittedByJobName();
	}

	public String getSubmittedByJobNumber() {
		if (job.getSubmittedByJobNumber() != null)
			return job.getSubmittedByJobNumber().trim();
		else	
			return job.getSubmittedByJobNumber();
	}

	public String getSubmittedByUser() {
		if (job.getSubmittedByUser() != null)
			return job.getSubmittedByUser().trim();
		else	
			return job.getSubmittedByUser();
	}

	/**
	 * Date.toString already formats the instant in the default zone. The appended short name is
	 * chosen as daylight or standard according to whether this particular date falls in daylight
	 * time, so a summer and a winter timestamp from the same server can carry different suffixes.
	 * A null date gives null.
	 */
	public String getDateEnteredSystem() {
		if (job.getDateEnteredSystem() != null) {
			Date date = job.getDateEnteredSystem();
			TimeZone timeZone = TimeZone.getDefault();
			return date.toString() + ' ' + timeZone.getDisplayName(timeZone.inDaylightTime(date), TimeZone.SHORT);
		} else
			return null;
	}

	/**
	 * Reads back the alias that the constructor stored in the job, trimmed. A null alias stays
	 * null.
	 */
	public String getSystemName() {
		if (job.getSystemName() != null)
			return job.getSystemName().trim();
		else	
			return job.getSystemName();
	}
	
	/**
	 * Numeric values have no null case and are returned unchanged.
	 */
	public int getProgramReturnCode() {
		return job.getProgramReturnCode();
	}
	
	public String getSpecialEnvironment() {
		if (job.getSpecialEnvironment() != null)
			return job.getSpecialEnvironment().trim();
		else	
			return job.getSpecialEnvironment();
	}
	
	public String getJobNumber() {
		if (job.getJobNumber() != null)
			return job.getJobNumber().trim();
		else	
			return job.getJobNumber();
	}

	public int getRunPriority() {
		return job.getRunPriority();
	}

	public String getJobDescription() {
		if (job.getJobDescription() != null)
			return job.getJobDescription().trim();
		else	
			return job.getJobDescription();
	}

	public String getJobQueue() {
		if (job.getJobQueue() != null)
			return job.getJobQueue().trim();
		else	
			return job.getJobQueue();
	}

	public String getJobQueuePriority() {
		if (job.getJobQueuePriority() != null)
			return job.getJobQueuePriority().trim();
		else	
			return job.getJobQueuePriority();
	}

	public int getEndSeverity() {
		return job.getEndSeverity();
	}

	public String getLogCLPrograms() {
		if (job.getLogCLPrograms() != null)
			return job.getLogCLPrograms().trim();
		else	
			return job.getLogCLPrograms();
	}

	public String getLoggingLevel() {
		if (job.getLoggingLevel() != null)
			return job.getLoggingLevel().trim();
		else	
			return job.getLoggingLevel();
	}

	public int getLoggingSeverity() {
		return job.getLoggingSeverity();
	}


	public String getLoggingText() {
		if (job.getLoggingText() != null)
			return job.getLoggingText().trim();
		else	
			return job.getLoggingText();
	}

	public String getPrinterDeviceName() {
		if (job.getPrinterDeviceName() != null)
			return job.getPrinterDeviceName().trim();
		else	
			return job.getPrinterDeviceName();
	}

	public String getAccountingCode() {
		if (job.getAccountingCode() != null)
			return job.getAccountingCode().trim();
		else	
			return job.getAccountingCode();
	}

	public String getDateFormat() {
		if (job.getDateFormat() != null)
			return job.getDateFormat().trim();
		else	
			return job.getDateFormat();
	}

	public String getDateSeparator() {
		if (job.getDateSeparator() != null)
			return job.getDateSeparator().trim();
		else	
			return job.getDateSeparator();
	}

	public String getDecimalFormat() {
		if (job.getDecimalFormat() != null)
			return job.getDecimalFormat().trim();
		else	
			return job.getDecimalFormat();
	}

	public String getJobDate() {
		if (job.getJobDate() != null)
			return job.getJobDate().trim();
		else	
			return job.getJobDate();
	}

	public String getJobSwitches() {
		if (job.getJobSwitches() != null)
			return job.getJobSwitches().trim();
		else	
			return job.getJobSwitches();
	}

	public String getTimeSeparator() {
		if (job.getTimeSeparator() != null)
			return job.getTimeSeparator().trim();
		else	
			return job.getTimeSeparator();
	}

	public String getBreakMessageHandling() {
		if (job.getBreakMessageHandling() != null)
			return job.getBreakMessageHandling().trim();
		else	
			return job.getBreakMessageHandling();
	}

	public String getDeviceRecoveryAction() {
		if (job.getDeviceRecoveryAction() != null)
			return job.getDeviceRecoveryAction().trim();
		else	
			return job.getDeviceRecoveryAction();
	}

	public String getDDMConversationHandling() {
		if (job.getDDMConversationHandling() != null)
			return job.getDDMConversationHandling().trim();
		else	
			return job.getDDMConversationHandling();
	}

	public String getPrintText() {
		if (job.getPrintText() != null)
			return job.getPrintText().trim();
		else	
			return job.getPrintText();
	}

	public String getStatusMessageHandling() {
		if (job.getStatusMessageHandling() != null)
			return job.getStatusMessageHandling().trim();
		else	
			return job.getStatusMessageHandling();
	}

	public String getCountryID() {
		if (job.getCountryID() != null)
			return job.getCountryID().trim();
		else	
			return job.getCountryID();
	}

	public String getLanguageID() {
		if (job.getLanguageID() != null)
			return job.getLanguageID().trim();
		else	
			return job.getLanguageID();
	}

	public String getPrintKeyFormat() {
		if (job.getPrintKeyFormat() != null)
			return job.getPrintKeyFormat().trim();
		else	
			return job.getPrintKeyFormat();
	}

	public String getSortSequenceTable() {
		if (job.getSortSequenceTable() != null)
			return job.getSortSequenceTable().trim();
		else	
			return job.getSortSequenceTable();
	}

	public String getTimeSliceEndPool() {
		if (job.getTimeSliceEndPool() != null)
			return job.getTimeSliceEndPool().trim();
		else	
			return job.getTimeSliceEndPool();
	}

	public boolean isAllowMultipleThreads() {
		return job.isAllowMultipleThreads();
	}

	public String getCharacterIDControl() {
		if (job.getCharacterIDControl() != null)
			return job.getCharacterIDControl().trim();
		else	
			return job.getCharacterIDControl();
	}

	public String getRoutingData() {
		if (job.getRoutingData() != null)
			return job.getRoutingData().trim();
		else	
			return job.getRoutingData();
	}

	public String getFunctionAsString() {
		if (job.getFunctionAsString() != null)
			return job.getFunctionAsString().trim();
		else	
			return job.getFunctionAsString();
	}

	public int getMaxCPUTime() {
		return job.getMaxCPUTime();
	}

	public long getMaxTempStorage() {
		return job.getMaxTempStorage();
	}

	public int getMaxThreads() {
		return job.getMaxThreads();
	}

	public int getDefaultWaitTime() {
		return job.getDefaultWaitTime();
	}

	public int getSystemPoolID() {
		return job.getSystemPoolID();
	}

	public String getEligibleForPurge() {
		if (job.getEligibleForPurge() != null)
			return job.getEligibleForPurge().trim();
		else	
			return job.getEligibleForPurge();
	}

	public long getTempStorageUsed() {
		return job.getTempStorageUsed();
	}

	public int getThreadCount() {
		return job.getThreadCount();
	}

	public int getTimeSlice() {
		return job.getTimeSlice();
	}

	public float getCpuPercentUsed() {
		return job.getCpuPercentUsed();
	}

	public long getCpuTimeUsed() {
		return job.getCpuTimeUsed();
	}

	public String getCurrentLibrary() {
		if (job.getCurrentLibrary() != null)
			return job.getCurrentLibrary().trim();
		else	
			return job.getCurrentLibrary();
	}

	public String getProductLibrary() {
		if (job.getProductLibrary() != null)
			return job.getProductLibrary().trim();
		else	
			return job.getProductLibrary();
	}

	/**
	 * Trims the entries in place in the array obtained from the job instead of working on a copy,
	 * so that array holds the trimmed values afterwards. An empty array comes back empty and a
	 * null array is returned as null. A null entry inside the array throws NullPointerException.
	 */
	public String[] getSystemLibraryList() {
		String[] response = job.getSystemLibraryList();
		if (response == null)
			return response;
		
		for (int i = 0; i < response.length;i++) 
			response[i]  = response[i].trim();

		return response;
	}

	public String[] getUserLibraryList() {
		String[] response = job.getUserLibraryList();
		if (response == null)
			return response;
		
		for (int i = 0; i < response.length;i++) 
			response[i]  = response[i].trim();

		return response;
	}

	/**
	 * Unlike the trimmed getters above, this and the later text getters, apart from the two date
	 * getters, return the job's value untrimmed, so any padding reaches the client.
	 */
	public String getOutputQueuePriority() {
		return job.getOutputQueuePriority();
	}

	public String getOutputQueue() {
		return job.getOutputQueue();
	}

	public String getMessageQueueAction() {
		return job.getMessageQueueAction();
	}

	public int getMessageQueueMaxSize() {
		return job.getMessageQueueMaxSize();
	}

	public int getDefaultCCSID() {
		return job.getDefaultCCSID();
	}

	public int getCcsid() {
		return job.getCcsid();
	}

	public String getInquiryMessageReply() {
		return job.getInquiryMessageReply();
	}


	public boolean isControlledEndRequest() {
		return job.isControlledEndRequest();
	}

	/**
	 * Uses the scheduled value's own toString with no zone suffix, unlike getDateEnteredSystem and
	 * getDateActive. A null value gives null.
	 */
	public String getDateScheduled() {
		if (job.getDateScheduled() != null)
			return job.getDateScheduled().toString() ;
		else
			return null;
	}

	public String getJobUserIdentitySettingAsString() {
		return job.getJobUserIdentitySettingAsString();
	}

	/**
	 * Formatted the same way as getDateEnteredSystem: default-zone text followed by a
	 * daylight-or-standard short zone name.
	 */
	public String getDateActive() {
		if (job.getDateActive() != null) {
			Date date = job.getDateActive();
			TimeZone timeZone = TimeZone.getDefault();
			return date.toString() + ' ' + timeZone.getDisplayName(timeZone.inDaylightTime(date), TimeZone.SHORT);
		} else
			return null;
	}

}
