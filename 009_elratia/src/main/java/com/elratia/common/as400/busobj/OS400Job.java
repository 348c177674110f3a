package com.elratia.common.as400.busobj;

import java.io.Serializable;
import java.util.Date;

/**
 * The attributes of an IBM i job, as read from the host.
 */
public class OS400Job implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountingCode;
    private String activeJobStatus;
    private boolean allowMultipleThreads;
    private String breakMessageHandling;
    private int ccsid;
    private String characterIDControl;
    private boolean controlledEndRequest;
    private String countryID;
    private float cpuPercentUsed;
    private long cpuTimeUsed;
    private String currentLibrary;
    private String currentUser;
    private String dDMConversationHandling;
    private Date dateActive;
    private Date dateEnteredSystem;
    private String dateFormat;
    private Date dateScheduled;
    private String dateSeparator;
    private String decimalFormat;
    private int defaultCCSID;
    private int defaultWaitTime;
    private String deviceRecoveryAction;
    private String eligibleForPurge;
    private int endSeverity;
    private String functionAsString;
    private String inquiryMessageReply;
    private String jobDate;
    private String jobDescription;
    private String jobNumber;
    private String jobQueue;
    private String jobQueuePriority;
    private String jobStatus;
    private String jobSwitches;
    private String jobTypeAsString;
    private String jobUserIdentity;
    private String jobUserIdentitySettingAsString;
    private String languageID;
    private String logCLPrograms;
    private String loggingLevel;
    private int loggingSeverity;
    private String loggingText;
    private int maxCPUTime;
    private long maxTempStorage;
    private int maxThreads;
    private String messageQueueAction;
    private int messageQueueMaxSize;
    private String outputQueue;
    private String outputQueuePriority;
    private String printKeyFormat;
    private String printText;
    private String printerDeviceName;
    private String productLibrary;
    private int programReturnCode;
    private String routingData;
    private int runPriority;
    private String sortSequenceTable;
    private String specialEnvironment;
    private String statusMessageHandling;
    private String submittedByJobName;
    private String submittedByJobNumber;
    private String submittedByUser;
    private String subsystemName;
    private String[] systemLibraryList;
    private String systemName;
    private int systemPoolID;
    private long tempStorageUsed;
    private int threadCount;
    private String timeSeparator;
    private int timeSlice;
    private String timeSliceEndPool;
    private String[] userLibraryList;

    public String getAccountingCode() {
        return accountingCode;
    }

    public String getActiveJobStatus() {
        return activeJobStatus;
    }

    public boolean isAllowMultipleThreads() {
        return allowMultipleThreads;
    }

    public String getBreakMessageHandling() {
        return breakMessageHandling;
    }

    public int getCcsid() {
        return ccsid;
    }

    public String getCharacterIDControl() {
        return characterIDControl;
    }

    public boolean isControlledEndRequest() {
        return controlledEndRequest;
    }

    public String getCountryID() {
        return countryID;
    }

    public float getCpuPercentUsed() {
        return cpuPercentUsed;
    }

    public long getCpuTimeUsed() {
        return cpuTimeUsed;
    }

    public String getCurrentLibrary() {
        return currentLibrary;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public String getDDMConversationHandling() {
        return dDMConversationHandling;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public Date getDateEnteredSystem() {
        return dateEnteredSystem;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public String getDecimalFormat() {
        return decimalFormat;
    }

    public int getDefaultCCSID() {
        return defaultCCSID;
    }

    public int getDefaultWaitTime() {
        return defaultWaitTime;
    }

    public String getDeviceRecoveryAction() {
        return deviceRecoveryAction;
    }

    public String getEligibleForPurge() {
        return eligibleForPurge;
    }

    public int getEndSeverity() {
        return endSeverity;
    }

    public String getFunctionAsString() {
        return functionAsString;
    }

    public String getInquiryMessageReply() {
        return inquiryMessageReply;
    }

    public String getJobDate() {
        return jobDate;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobQueue() {
        return jobQueue;
    }

    public String getJobQueuePriority() {
        return jobQueuePriority;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getJobSwitches() {
        return jobSwitches;
    }

    public String getJobTypeAsString() {
        return jobTypeAsString;
    }

    public String getJobUserIdentity() {
        return jobUserIdentity;
    }

    public String getJobUserIdentitySettingAsString() {
        return jobUserIdentitySettingAsString;
    }

    public String getLanguageID() {
        return languageID;
    }

    public String getLogCLPrograms() {
        return logCLPrograms;
    }

    public String getLoggingLevel() {
        return loggingLevel;
    }

    public int getLoggingSeverity() {
        return loggingSeverity;
    }

    public String getLoggingText() {
        return loggingText;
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

    public String getMessageQueueAction() {
        return messageQueueAction;
    }

    public int getMessageQueueMaxSize() {
        return messageQueueMaxSize;
    }

    public String getOutputQueue() {
        return outputQueue;
    }

    public String getOutputQueuePriority() {
        return outputQueuePriority;
    }

    public String getPrintKeyFormat() {
        return printKeyFormat;
    }

    public String getPrintText() {
        return printText;
    }

    public String getPrinterDeviceName() {
        return printerDeviceName;
    }

    public String getProductLibrary() {
        return productLibrary;
    }

    public int getProgramReturnCode() {
        return programReturnCode;
    }

    public String getRoutingData() {
        return routingData;
    }

    public int getRunPriority() {
        return runPriority;
    }

    public String getSortSequenceTable() {
        return sortSequenceTable;
    }

    public String getSpecialEnvironment() {
        return specialEnvironment;
    }

    public String getStatusMessageHandling() {
        return statusMessageHandling;
    }

    public String getSubmittedByJobName() {
        return submittedByJobName;
    }

    public String getSubmittedByJobNumber() {
        return submittedByJobNumber;
    }

    public String getSubmittedByUser() {
        return submittedByUser;
    }

    public String getSubsystemName() {
        return subsystemName;
    }

    public String[] getSystemLibraryList() {
        return systemLibraryList;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public int getSystemPoolID() {
        return systemPoolID;
    }

    public long getTempStorageUsed() {
        return tempStorageUsed;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    public int getTimeSlice() {
        return timeSlice;
    }

    public String getTimeSliceEndPool() {
        return timeSliceEndPool;
    }

    public String[] getUserLibraryList() {
        return userLibraryList;
    }

}
