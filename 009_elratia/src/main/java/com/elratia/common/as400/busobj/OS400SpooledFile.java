package com.elratia.common.as400.busobj;

import java.io.Serializable;
import java.util.Date;

/**
 * The attributes of an IBM i spooled file, as read from the host; the changeable ones can be set for an update.
 */
public class OS400SpooledFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountingCode;
    private boolean alignPage;
    private int auxiliaryStoragePool;
    private float charactersPerInch;
    private int copiesLeftToPrint;
    private Date dateFileLastUsed;
    private Date dateFileOpened;
    private String deviceType;
    private int fileBecomesAvailable;
    private String fileBecomesAvailableAsString;
    private int formFeed;
    private String formFeedAsString;
    private String formType;
    private boolean holdBeforeWritten;
    private String jobName;
    private String jobNumber;
    private String jobUser;
    private int lastPagePrinted;
    private float linesPerInch;
    private int outputPriority;
    private String outputQueue;
    private String outputQueueLibrary;
    private int overflowLineNumber;
    private boolean pageCountEstimate;
    private int pageRangeEnd;
    private String pageRangeEndAsString;
    private int pageRangeStart;
    private String pageRangeStartAsString;
    private float pageSizeLenth;
    private int pageSizeMeasurementMethod;
    private String pageSizeMeasurementMethodAsString;
    private float pageSizeWidth;
    private int printQuality;
    private String printQualityAsString;
    private int printerDeviceType;
    private String printerDeviceTypeAsString;
    private String printerFile;
    private String programThatOpenedFile;
    private int recordLength;
    private String recordLengthAsString;
    private int restartPrinting;
    private String restartPrintingAsString;
    private boolean saveAfterWritten;
    private long size;
    private int sourceDrawer;
    private String sourceDrawerAsString;
    private String spooledFileName;
    private int spooledFileNumber;
    private int status;
    private String statusAsString;
    private String systemCreatedOn;
    private int totalCopies;
    private int totalPages;
    private int unitOfMeasure;
    private String unitOfMeasureAsString;
    private String userData;

    public String getAccountingCode() {
        return accountingCode;
    }

    public boolean isAlignPage() {
        return alignPage;
    }

    public void setAlignPage(boolean alignPage) {
        this.alignPage = alignPage;
    }

    public int getAuxiliaryStoragePool() {
        return auxiliaryStoragePool;
    }

    public float getCharactersPerInch() {
        return charactersPerInch;
    }

    public int getCopiesLeftToPrint() {
        return copiesLeftToPrint;
    }

    public void setCopiesLeftToPrint(int copiesLeftToPrint) {
        this.copiesLeftToPrint = copiesLeftToPrint;
    }

    public Date getDateFileLastUsed() {
        return dateFileLastUsed;
    }

    public Date getDateFileOpened() {
        return dateFileOpened;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getFileBecomesAvailable() {
        return fileBecomesAvailable;
    }

    public String getFileBecomesAvailableAsString() {
        return fileBecomesAvailableAsString;
    }

    public int getFormFeed() {
        return formFeed;
    }

    public void setFormFeed(int formFeed) {
        this.formFeed = formFeed;
    }

    public String getFormFeedAsString() {
        return formFeedAsString;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public boolean isHoldBeforeWritten() {
        return holdBeforeWritten;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobUser() {
        return jobUser;
    }

    public int getLastPagePrinted() {
        return lastPagePrinted;
    }

    public float getLinesPerInch() {
        return linesPerInch;
    }

    public int getOutputPriority() {
        return outputPriority;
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

    public int getOverflowLineNumber() {
        return overflowLineNumber;
    }

    public boolean isPageCountEstimate() {
        return pageCountEstimate;
    }

    public int getPageRangeEnd() {
        return pageRangeEnd;
    }

    public void setPageRangeEnd(int pageRangeEnd) {
        this.pageRangeEnd = pageRangeEnd;
    }

    public String getPageRangeEndAsString() {
        return pageRangeEndAsString;
    }

    public int getPageRangeStart() {
        return pageRangeStart;
    }

    public void setPageRangeStart(int pageRangeStart) {
        this.pageRangeStart = pageRangeStart;
    }

    public String getPageRangeStartAsString() {
        return pageRangeStartAsString;
    }

    public float getPageSizeLenth() {
        return pageSizeLenth;
    }

    public int getPageSizeMeasurementMethod() {
        return pageSizeMeasurementMethod;
    }

    public String getPageSizeMeasurementMethodAsString() {
        return pageSizeMeasurementMethodAsString;
    }

    public float getPageSizeWidth() {
        return pageSizeWidth;
    }

    public int getPrintQuality() {
        return printQuality;
    }

    public void setPrintQuality(int printQuality) {
        this.printQuality = printQuality;
    }

    public String getPrintQualityAsString() {
        return printQualityAsString;
    }

    public int getPrinterDeviceType() {
        return printerDeviceType;
    }

    public String getPrinterDeviceTypeAsString() {
        return printerDeviceTypeAsString;
    }

    public String getPrinterFile() {
        return printerFile;
    }

    public String getProgramThatOpenedFile() {
        return programThatOpenedFile;
    }

    public int getRecordLength() {
        return recordLength;
    }

    public String getRecordLengthAsString() {
        return recordLengthAsString;
    }

    public int getRestartPrinting() {
        return restartPrinting;
    }

    public void setRestartPrinting(int restartPrinting) {
        this.restartPrinting = restartPrinting;
    }

    public String getRestartPrintingAsString() {
        return restartPrintingAsString;
    }

    public boolean isSaveAfterWritten() {
        return saveAfterWritten;
    }

    public void setSaveAfterWritten(boolean saveAfterWritten) {
        this.saveAfterWritten = saveAfterWritten;
    }

    public long getSize() {
        return size;
    }

    public int getSourceDrawer() {
        return sourceDrawer;
    }

    public String getSourceDrawerAsString() {
        return sourceDrawerAsString;
    }

    public String getSpooledFileName() {
        return spooledFileName;
    }

    public int getSpooledFileNumber() {
        return spooledFileNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusAsString() {
        return statusAsString;
    }

    public String getSystemCreatedOn() {
        return systemCreatedOn;
    }

    public int getTotalCopies() {
        return totalCopies;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public String getUnitOfMeasureAsString() {
        return unitOfMeasureAsString;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

}
