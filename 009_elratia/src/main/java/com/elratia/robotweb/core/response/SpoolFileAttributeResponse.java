package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400SpooledFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents the cached Spool File JSON Object.
 * 
 *
 */
public class SpoolFileAttributeResponse {

	/**
	 * Every getter reads through to this file on each call and nothing is cached here. A null file
	 * makes every getter throw NullPointerException.
	 */
	private OS400SpooledFile file;

	/**
	 * Default constructor
	 * 
	 * @param file
	 */
	public SpoolFileAttributeResponse(OS400SpooledFile file) {
		// The reference is kept as given, so later changes to the file show up in the getters'
		// results.
		this.file = file;
	}

	/**
	 * Get the auxiliary storage pool for the spooled file. Valid values are 1 through
	 * 255.
	 * 
	 * @return the auxiliary storage pool for the spooled file.
	 */
	public int getAuxiliaryStoragePool() {
		// The value is passed through unchanged. The documented range of 1 to 255 is not checked
		// here.
		return file.getAuxiliaryStoragePool();
	}

	/**
	 * Returns the copies left to print.
	 * 
	 * @return the copies left to print.
	 */
	public int getCopiesLeftToPrint() {
		return file.getCopiesLeftToPrint();
	}

	/**
	 * Returns the date the file was opened
	 * 
	 * return the date the file was opened.
	 */
	public String getDateFileOpened() {
		Date date = file.getDateFileOpened();
		if (date != null) {
			// The time is named in the JVM default zone, so the same file reads differently on
			// servers set to different zones.
			TimeZone tz = TimeZone.getDefault();
			// The short zone name depends on whether this date falls in daylight time, so in US
			// Central time a summer date ends in "CDT" and a winter one in "CST".
			return date.toString() + " " + tz.getDisplayName(tz.inDaylightTime(date), tz.SHORT);
		} else {
			// A missing date stays null rather than becoming empty text.
			return null;
		}
	}

	/**
	 * Returns the form type.
	 * 
	 * return the form type.
	 */
	public String getFormType() {
		// Every string getter here follows this pattern. Surrounding whitespace is trimmed, and
		// null is passed back as null rather than turned into an empty string. The file's getter
		// is called again for each use.
		if (file.getFormType() != null) {
			return file.getFormType().trim();
		}
		return file.getFormType();
	}

	/**
	 * Returns the job name portion of the job queue entry.
	 * 
	 * @return the job name portion of the job queue entry.
	 */
	public String getJobName() {
		if (file.getJobName() != null) {
			return file.getJobName().trim();
		}
		return file.getJobName();
	}

	/**
	 * Returns the accounting code.
	 * 
	 * @return the accounting code.
	 */
	public String getAccountingCode() {
		if (file.getAccountingCode() != null) {
			return file.getAccountingCode().trim();
		}
		return file.getAccountingCode();

	}

	/**
	 * Returns the job number portion of the job queue entry.
	 * 
	 * @return the job number portion of the job queue entry.
	 */
	public String getJobNumber() {
		if (file.getJobNumber() != null) {
			return file.getJobNumber().trim();
		}
		return file.getJobNumber();
	}

	/**
	 * True if align page; false otherwise.
	 * 
	 * @return true if align page; false otherwise.
	 */
	public boolean isAlignPage() {
		return file.isAlignPage();
	}

	/**
	 * Returns the job user id portion of the job queue entry.
	 * 
	 * @return the job user id portion of the job queue entry.
	 */
	public String getJobUser() {
		if (file.getJobUser() != null) {
			return file.getJobUser().trim();
		}
		return file.getJobUser();
	}

	/**
	 * Returns the characters per inch.
	 * 
	 * return the characters per inch.
	 */
	public float getCharactersPerInch() {
		return file.getCharactersPerInch();
	}

	/**
	 * @return the priority for the spooled file. Valid values are 1 through 9.
	 */
	public int getOutputPriority() {
		// The documented range of 1 to 9 is not checked here.
		return file.getOutputPriority();
	}

	/**
	 * Returns the date the file was last used.
	 * 
	 * @return the date the file was last used.
	 */
	public String getDateFileLastUsed() {
		Date date = file.getDateFileLastUsed();
		if (date != null) {
			// A new SimpleDateFormat is made per call because that class is not thread-safe and
			// must not be shared. The result has a two-digit month and day and a four-digit year
			// in the JVM default zone, with no time or zone name, unlike getDateFileOpened.
			return new SimpleDateFormat("MM/dd/yyyy").format(date);
	
		}
		return null;
	}

	/**
	 * @return the output queue.
	 */
	public String getOutputQueue() {
		if (file.getOutputQueue() != null) {
			return file.getOutputQueue().trim();
		}
		return file.getOutputQueue();
	}

	/**
	 * @return the device type.
	 */
	public String getDeviceType() {
		if (file.getDeviceType() != null) {
			return file.getDeviceType().trim();
		}
		return file.getDeviceType();
	}

	/**
	 * @return the file becomes available code.
	 */
	public int getFileBecomesAvailable() {
		// The code and its string form are read separately from the file. This class does no
		// mapping between them, and the same holds for every int and AsString pair below.
		return file.getFileBecomesAvailable();
	}

	/**
	 * @return the file becomes available code as a string.
	 */
	public String getFileBecomesAvailableAsString() {
		if (file.getFileBecomesAvailableAsString() != null) {
			return file.getFileBecomesAvailableAsString().trim();
		}
		return file.getFileBecomesAvailableAsString();
	}

	/**
	 * @return number indicating the status of the spooled file. Valid values are; 1-15.
	 */
	public int getStatus() {
		// The status code is passed through unchanged. The documented range of 1 to 15 is not
		// checked here.
		return file.getStatus();
	}

	/**
	 * @return string indicating the status of the spooled file.
	 */
	public String getStatusAsString() {
		if (file.getStatusAsString() != null) {
			return file.getStatusAsString().trim();
		}
		return file.getStatusAsString();
	}

	/**
	 * @return the form feed type for the spooled file.
	 */
	public int getFormFeed() {
		return file.getFormFeed();
	}

	/**
	 * @return the form feed type for the spooled file as a string.
	 */
	public String getFormFeedAsString() {
		if (file.getFormFeedAsString() != null) {
			return file.getFormFeedAsString().trim();
		}
		return file.getFormFeedAsString();
	}

	/**
	 * @return the spooled file name portion of the job queue entry.
	 */
	public String getSpooledFileName() {
		if (file.getSpooledFileName() != null) {
			return file.getSpooledFileName().trim();
		}
		return file.getSpooledFileName();
	}

	/**
	 * @return true if file is held before printing begins; false otherwise.
	 */
	public boolean isHoldBeforeWritten() {
		return file.isHoldBeforeWritten();
	}

	/**
	 * @return the unique number of this spooled file.
	 */
	public int getSpooledFileNumber() {
		return file.getSpooledFileNumber();
	}

	/**
	 * @return the number of the last page printed.
	 */
	public int getLastPagePrinted() {
		return file.getLastPagePrinted();
	}

	/**
	 * @return the user specified data.
	 */
	public String getUserData() {
		if (file.getUserData() != null) {
			return file.getUserData().trim();
		}
		return file.getUserData();
	}

	/**
	 * @return the lines per inches.
	 */
	public float getLinesPerInch() {
		return file.getLinesPerInch();
	}

	/**
	 * @return the overflow line number.
	 */
	public int getOverflowLineNumber() {
		return file.getOverflowLineNumber();
	}

	/**
	 * @return true if the page count of the spooled file is an estimate; false otherwise.
	 */
	public boolean isPageCountEstimate() {
		return file.isPageCountEstimate();
	}

	/**
	 * @return the page size length.
	 */
	public float getPageSizeLenth() {
		// Renaming this getter changes the bean property name derived from it.
		return file.getPageSizeLenth();
	}

	/**
	 * @return the page size measurement method.
	 */
	public int getPageSizeMeasurementMethod() {
		return file.getPageSizeMeasurementMethod();
	}

	/**
	 * @return the page size measurement method as a string.
	 */
	public String getPageSizeMeasurementMethodAsString() {
		if (file.getPageSizeMeasurementMethodAsString() != null) {
			return file.getPageSizeMeasurementMethodAsString().trim();
		}
		return file.getPageSizeMeasurementMethodAsString();
	}

	/**
	 * @return the page size width.
	 */
	public float getPageSizeWidth() {
		return file.getPageSizeWidth();
	}

	/**
	 * @return the page number of the last page in the page range of pages to print.
	 */
	public int getPageRangeEnd() {
		return file.getPageRangeEnd();
	}

	/**
	 * @return the page number of the last page in the page range as a string of pages to
	 *         print.
	 */
	public String getPageRangeEndAsString() {
		if (file.getPageRangeEndAsString() != null) {
			return file.getPageRangeEndAsString().trim();
		}
		return file.getPageRangeEndAsString();
	}

	/**
	 * @return the page number of the first page in the page range of pages to print.
	 */
	public int getPageRangeStart() {
		return file.getPageRangeStart();
	}

	/**
	 * @return the page number of the first page in the page range as a string of pages to
	 *         print.
	 */
	public String getPageRangeStartAsString() {
		if (file.getPageRangeStartAsString() != null) {
			return file.getPageRangeStartAsString().trim();
		}
		return file.getPageRangeStartAsString();
	}

	/**
	 * @return the printer device type.
	 */
	public int getPrinterDeviceType() {
		return file.getPrinterDeviceType();
	}

	/**
	 * @return the printer device type as a string.
	 */
	public String getPrinterDeviceTypeAsString() {
		if (file.getPrinterDeviceTypeAsString() != null) {
			return file.getPrinterDeviceTypeAsString().trim();
		}
		return file.getPrinterDeviceTypeAsString();
	}

	/**
	 * @return the printer file associated with this spooled file.
	 */
	public String getPrinterFile() {
		if (file.getPrinterFile() != null) {
			return file.getPrinterFile().trim();
		}
		return file.getPrinterFile();
	}

	/**
	 * @return the print quality.
	 */
	public int getPrintQuality() {
		return file.getPrintQuality();
	}

	/**
	 * @return the print quality as a string.
	 */
	public String getPrintQualityAsString() {
		if (file.getPrintQualityAsString() != null) {
			return file.getPrintQualityAsString().trim();
		}
		return file.getPrintQualityAsString();
	}

	/**
	 * @return the program thats opened the spooled file.
	 */
	public String getProgramThatOpenedFile() {
		if (file.getProgramThatOpenedFile() != null) {
			return file.getProgramThatOpenedFile().trim();
		}
		return file.getProgramThatOpenedFile();
	}

	/**
	 * @return the length of the record.
	 */
	public int getRecordLength() {
		return file.getRecordLength();
	}

	/**
	 * @return the length of the record.
	 */
	public String getRecordLengthAsString() {
		if (file.getRecordLengthAsString() != null) {
			return file.getRecordLengthAsString().trim();
		}
		return file.getRecordLengthAsString();
	}

	/**
	 * @return the location the system is to start printing on the page. Valid values 0
	 *         through 999999.
	 */
	public int getRestartPrinting() {
		// The documented range of 0 to 999999 is not checked here.
		return file.getRestartPrinting();
	}

	/**
	 * @return the location the system is to start printing on the page.
	 */
	public String getRestartPrintingAsString() {
		if (file.getRestartPrintingAsString() != null) {
			return file.getRestartPrintingAsString().trim();
		}
		return file.getRestartPrintingAsString();
	}

	/**
	 * @return true after spooled file is written; false otherwise.
	 */
	public boolean isSaveAfterWritten() {
		return file.isSaveAfterWritten();
	}

	/**
	 * @return the source drawer.
	 */
	public int getSourceDrawer() {
		return file.getSourceDrawer();
	}

	/**
	 * @return the source drawer as a string.
	 */
	public String getSourceDrawerAsString() {
		if (file.getSourceDrawerAsString() != null) {
			return file.getSourceDrawerAsString().trim();
		}
		return file.getSourceDrawerAsString();
	}

	/**
	 * @return the date and time that the spooled file was created.
	 */
	public String getSystemCreatedOn() {
		// The creation time arrives as text and is only trimmed, not reformatted like the date
		// getters above.
		if (file.getSystemCreatedOn() != null) {
			return file.getSystemCreatedOn().trim();
		}
		return file.getSystemCreatedOn();
	}

	/**
	 * @return the unit of measure.
	 */
	public int getUnitOfMeasure() {
		return file.getUnitOfMeasure();
	}

	/**
	 * @return the unit of measure as a string.
	 */
	public String getUnitOfMeasureAsString() {
		if (file.getUnitOfMeasureAsString() != null) {
			return file.getUnitOfMeasureAsString().trim();
		}
		return file.getUnitOfMeasureAsString();
	}

	/**
	 * @return the output queue library.
	 */
	public String getOutputQueueLibrary() {
		if (file.getOutputQueueLibrary() != null) {
			return file.getOutputQueueLibrary().trim();
		}
		return file.getOutputQueueLibrary();
	}

	/**
	 * @return returns the total copies.
	 */
	public int getTotalCopies() {
		return file.getTotalCopies();
	}

}
