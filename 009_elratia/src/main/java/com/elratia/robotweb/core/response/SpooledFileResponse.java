package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileLine;

/**
 * 
 * 
 * Represents a Work Spool List/File Content JSON Object and its lines if any.
 * 
 *
 */
public class SpooledFileResponse {

	/**
	 * Neither field is set at construction. setFile must run before any getter other than
	 * getLines, or that getter throws NullPointerException. getLines returns null until one of the
	 * setLines overloads runs.
	 */
	private SpooledFileLineResponse[] lines;
	private OS400SpooledFile file;

	/**
	 * Sets the lines, wrapping each one in a {@link SpooledFileLineResponse}.
	 * 
	 * @param lines
	 *            array of {@link OS400SpooledFileLine}
	 */
	public void setLines(OS400SpooledFileLine[] lines) {
		// Each incoming line is wrapped one-to-one, so the result keeps the same length and order.
		// A null array throws here, and a null element only makes that wrapper's getters throw
		// later.
		this.lines = new SpooledFileLineResponse[lines.length];
		for (int i = 0; i < lines.length; i++) {
			this.lines[i] = new SpooledFileLineResponse(lines[i]);
		}
	}

	/**
	 * Sets the OS400SpooledFile
	 * 
	 * @param file
	 */
	public void setFile(OS400SpooledFile file) {
		this.file = file;
	}

	/**
	 * The total number of pages for this spooled file.
	 * 
	 * @return the total number of pages for this spooled file.
	 */
	public int getTotalPages() {
		return file.getTotalPages();
	}

	/**
	 * The job name portion of the job queue entry.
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
	 * The job number portion of the job queue entry.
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
	 * The user id portion of the job queue entry.
	 * 
	 * @return the user id portion of the job queue entry.
	 */
	public String getJobUser() {
		if (file.getJobUser() != null) {
			return file.getJobUser().trim();
		}
		return file.getJobUser();
	}

	/**
	 * The date the file was last used.
	 * 
	 * @return the date the file was last used.
	 */
	public String getDateFileLastUsed() {
		if (file.getDateFileLastUsed() != null) {
			// This uses the value's own toString, unlike the month/day/year text in
			// SpoolFileAttributeResponse.
			return file.getDateFileLastUsed().toString();
		}
		return null;
	}

	/**
	 * The spooled file name portion of the job queue entry.
	 * 
	 * @return the spooled file name portion of the job queue entry.
	 */
	public String getSpooledFileName() {
		if (file.getSpooledFileName() != null) {
			return file.getSpooledFileName().trim();
		}
		return file.getSpooledFileName();
	}

	/**
	 * the unique number of this spooled file.
	 * 
	 * @return the unique number of this spooled file.
	 */
	public int getSpooledFileNumber() {
		return file.getSpooledFileNumber();
	}

	/**
	 * The date and time that the spooled file was created.
	 * 
	 * @return the date and time that the spooled file was created.
	 */
	public String getSystemCreatedOn() {
		if (file.getSystemCreatedOn() != null) {
			return file.getSystemCreatedOn().trim();
		}
		return file.getSystemCreatedOn();
	}

	/**
	 * The size of the spooled file. This is an estimate and may exceed the actual size of
	 * the spooled file.
	 * 
	 * @return the size of the spooled file. This is an estimate and may exceed the
	 *         actual size of the spooled file.
	 */
	public long getSize() {
		return file.getSize();
	}

	/**
	 * @return the page size length.
	 */
	public float getPageSizeLenth() {
		return file.getPageSizeLenth();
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
	 * @return the page number of the first page in the page range of pages to print.
	 */
	public int getPageRangeStart() {
		return file.getPageRangeStart();
	}

	/**
	 * @return the length of the records in the file.
	 */
	public int getRecordLength() {
		return file.getRecordLength();
	}

	/**
	 * @return the lines for the spooled file
	 */
	public SpooledFileLineResponse[] getLines() {
		return lines;
	}

	/**
	 * @param lines
	 *            the lines to set
	 */
	public void setLines(SpooledFileLineResponse[] lines) {
		// This overloads the other setLines, so a bare null argument does not compile because both
		// overloads match.
		this.lines = lines;
	}

}
