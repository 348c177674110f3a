package com.elratia.common.as400.busobj;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of an IBM i spooled file list, and the key (job, name, number) of a spooled file.
 */
public class OS400SpooledFileProxy implements Serializable {
    private static final long serialVersionUID = 1L;
    private int auxiliaryStoragePool;
    private int copiesLeftToPrint;
    private Date dateFileOpened;
    private String formType;
    private String jobName;
    private String jobNumber;
    private String jobUser;
    private int outputPriority;
    private String outputQueue;
    private String outputQueueLibrary;
    private long size;
    private String spooledFileName;
    private int spooledFileNumber;
    private String statusAsString;
    private int totalPages;
    private String userData;

    public int getAuxiliaryStoragePool() {
        return auxiliaryStoragePool;
    }

    public int getCopiesLeftToPrint() {
        return copiesLeftToPrint;
    }

    public Date getDateFileOpened() {
        return dateFileOpened;
    }

    public String getFormType() {
        return formType;
    }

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

    public String getJobUser() {
        return jobUser;
    }

    public void setJobUser(String jobUser) {
        this.jobUser = jobUser;
    }

    public int getOutputPriority() {
        return outputPriority;
    }

    public String getOutputQueue() {
        return outputQueue;
    }

    public String getOutputQueueLibrary() {
        return outputQueueLibrary;
    }

    public long getSize() {
        return size;
    }

    public String getSpooledFileName() {
        return spooledFileName;
    }

    public void setSpooledFileName(String spooledFileName) {
        this.spooledFileName = spooledFileName;
    }

    public int getSpooledFileNumber() {
        return spooledFileNumber;
    }

    public void setSpooledFileNumber(int spooledFileNumber) {
        this.spooledFileNumber = spooledFileNumber;
    }

    public String getStatusAsString() {
        return statusAsString;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getUserData() {
        return userData;
    }

}
