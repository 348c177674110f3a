/*
 * Holds a change request for one spooled file: the job name, number, user, file name and file
 * number identify the file, and the other fields carry optional attribute changes. getProxy turns
 * the identifying fields into an OS400SpooledFileProxy, while updateSpoolFile applies to an
 * OS400SpooledFile only those attributes whose value differs from that field's unset marker. The
 * markers vary by field (null for strings and Booleans, and -1, -2 or -4 for numbers). A new field
 * needs a marker that is never a value to pass on, and updateSpoolFile must test for that same
 * marker.
 */
package com.elratia.robotweb.core.request;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson ignores unknown JSON properties instead of rejecting the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpoolFileRequest {

    // Indicates which action is to be performed on this spool file.
    private int action;

    /**
     * Unlike the attribute fields this has no unset marker; an absent value stays 0.
     */
    private long hostId;

    // Spool file info
    private String jobName;
    /**
     * The identifying fields are read only by getProxy here and are never checked for null.
     */
    private String jobNumber;
    private String jobUser;
    private int spooledFileNumber;
    private String spooledFileName;

    // Used to change the attributes of a SpooledFile

    // Boolean to change alignPage attribute
    private Boolean alignPage = null;

    // Integer to change number of copies left to print
    private int copiesLeftToPrint = -1;

    // Integer to change formFeed
    private int formFeed = -1;

    // String to change formType
    private String formType = null;

    // String to change outputQueue
    private String outputQueue = null;

    // String to change outputQueueLibrary
    private String outputQueueLibrary = null;

    // Integer to change pageRangeStart
    private int pageRangeStart = -2 ;

    // Integer to change pageRangeEnd
    private int pageRangeEnd = -2;

    // Integer to change printQuality
    private int printQuality = -1;

    // Integer to change restartPrinting
    private int restartPrinting = -4;

    // Boolean to change saveAfterWritten
    private Boolean saveAfterWritten = null;

    // String to change userData
    private String userData = null;

    /**
     * Each attribute is tested against its own marker and forwarded only when set, so a request
     * carrying just a formType changes that one attribute and leaves the rest of the spool file as
     * it was.
     */
    public void updateSpoolFile(OS400SpooledFile spoolFile) {
        // A boxed Boolean lets null mean unset, so an explicit false is still forwarded.
        if (this.alignPage != null) {
            spoolFile.setAlignPage(this.alignPage);
        }

        if (this.copiesLeftToPrint != -1) {
            spoolFile.setCopiesLeftToPrint(this.copiesLeftToPrint);
        }

        if (this.formFeed != -1) {
            spoolFile.setFormFeed(this.formFeed);
        }

        if (this.formType != null) {
            spoolFile.setFormType(this.formType);
        }

        if (this.outputQueue != null) {
            spoolFile.setOutputQueue(this.outputQueue);
        }

        if (this.outputQueueLibrary != null) {
            spoolFile.setOutputQueueLibrary(this.outputQueueLibrary);
        }

        // The page range uses -2 as its marker, so a requested -1 is passed on while only -2 is
        // skipped.
        if (this.pageRangeStart != -2) {
            spoolFile.setPageRangeStart(this.pageRangeStart);
        }

        if (this.pageRangeEnd != -2) {
            spoolFile.setPageRangeEnd(this.pageRangeEnd);
        }

        if (this.printQuality != -1) {
            spoolFile.setPrintQuality(this.printQuality);
        }

        // Only -4 is skipped here; values such as -1, -2 and -3 reach setRestartPrinting
        // unchanged.
        if (this.restartPrinting != -4) {
            spoolFile.setRestartPrinting(this.restartPrinting);
        }

        if (this.saveAfterWritten != null) {
            spoolFile.setSaveAfterWritten(this.saveAfterWritten);
        }

        if (this.userData != null) {
            spoolFile.setUserData(this.userData);
        }

    }

    /**
     * Builds a fresh proxy from the five identifying fields only; no attribute changes or host id
     * are carried over, and a null job field is passed on as it is.
     */
    public OS400SpooledFileProxy getProxy() {
        OS400SpooledFileProxy proxy = new OS400SpooledFileProxy();
        proxy.setJobName(this.getJobName());
        proxy.setJobNumber(this.getJobNumber());
        proxy.setJobUser(this.getJobUser());
        proxy.setSpooledFileName(this.getSpooledFileName());
        proxy.setSpooledFileNumber(this.getSpooledFileNumber());
        return proxy;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    /**
     * Left at 0 when absent, as the field has no marker; neither updateSpoolFile nor getProxy
     * reads it.
     */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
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

    public int getSpooledFileNumber() {
        return spooledFileNumber;
    }

    public void setSpooledFileNumber(int spooledFileNumber) {
        this.spooledFileNumber = spooledFileNumber;
    }

    public String getSpooledFileName() {
        return spooledFileName;
    }

    public void setSpooledFileName(String spooledFileName) {
        this.spooledFileName = spooledFileName;
    }

    public int getFormFeed() {
        return formFeed;
    }

    public void setFormFeed(int formFeed) {
        this.formFeed = formFeed;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getOutputQueue() {
        return outputQueue;
    }

    public void setOutputQueue(String outputQueue) {
        this.outputQueue = outputQueue;
    }

    public String getOutputQueueLibrary() {
        return outputQueueLibrary;
    }

    public void setOutputQueueLibrary(String outputQueueLibrary) {
        this.outputQueueLibrary = outputQueueLibrary;
    }

    public int getPageRangeStart() {
        return pageRangeStart;
    }

    /**
     * Setting -2 here makes updateSpoolFile leave the page range start untouched.
     */
    public void setPageRangeStart(int pageRangeStart) {
        this.pageRangeStart = pageRangeStart;
    }

    public int getPageRangeEnd() {
        return pageRangeEnd;
    }

    public void setPageRangeEnd(int pageRangeEnd) {
        this.pageRangeEnd = pageRangeEnd;
    }

    public int getPrintQuality() {
        return printQuality;
    }

    public void setPrintQuality(int printQuality) {
        this.printQuality = printQuality;
    }

    public int getRestartPrinting() {
        return restartPrinting;
    }

    public void setRestartPrinting(int restartPrinting) {
        this.restartPrinting = restartPrinting;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public Boolean getAlignPage() {
        return alignPage;
    }

    public void setAlignPage(Boolean alignPage) {
        this.alignPage = alignPage;
    }

    public Boolean getSaveAfterWritten() {
        return saveAfterWritten;
    }

    public void setSaveAfterWritten(Boolean saveAfterWritten) {
        this.saveAfterWritten = saveAfterWritten;
    }
}
