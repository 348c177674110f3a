package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;

/**
 * 
 * Represents a Work Spool List JSON Object
 *
 */
public class WorkSpoolResponse {

	/*
	 * Work Spool is only a wrapper class for OS400SpooledFileProxy. It helps to trim and format the output.  
	 */
	private OS400SpooledFileProxy proxy;

	public WorkSpoolResponse(OS400SpooledFileProxy proxy) {
		// The proxy is kept as given and every getter reads it on each call, so a null proxy makes
		// them throw NullPointerException.
		this.proxy = proxy;
	}

	/**
	 * @return the user specified data.
	 */
	public String getUserData() {
		// As in the other wrappers, strings are trimmed and null passes through unchanged.
		if (proxy.getUserData() != null) {
			return proxy.getUserData().trim();
		}
		return proxy.getUserData();
	}

	/**
	 * @return the job name portion of the job queue entry.
	 */
	public String getJobName() {
		if (proxy.getJobName() != null) {
			return proxy.getJobName().trim();
		}
		return proxy.getJobName();
	}

	/**
	 * @return the job number portion of the job queue entry.
	 */
	public String getJobNumber() {
		if (proxy.getJobNumber() != null) {
			return proxy.getJobNumber().trim();
		}
		return proxy.getJobNumber();
	}

	/**
	 * @return the spooled file name portion of the job queue entry.
	 */
	public String getSpooledFileName() {
		if (proxy.getSpooledFileName() != null) {
			return proxy.getSpooledFileName().trim();
		}
		return proxy.getSpooledFileName();
	}

	/**
	 * @return the unique number of this spooled file.
	 */
	public int getSpooledFileNumber() {
		return proxy.getSpooledFileNumber();
	}

	/**
	 * @return the total number of pages for this spooled file.
	 */
	public String getTotalPages() {
		
		// A page count of 0 is reported as the text "open". This is why this getter returns a
		// String while the other wrappers return an int.
		int totalPages = proxy.getTotalPages();
		
		if (totalPages == 0) {
			return "open";
		}
		
		return String.valueOf(totalPages);
	}

	/**
	 * @return the date the file was opened.
	 */
	public String getDateFileOpened() {
		if (proxy.getDateFileOpened() != null) {
			// Uses the value's toString with no zone suffix, unlike
			// SpoolFileAttributeResponse.getDateFileOpened.
			return proxy.getDateFileOpened().toString();
		}
		return null;
	}

	/**
	 * @return the auxiliary storage pool for the spooled file. Valid values are 1
	 *         through 255.
	 */
	public int getAuxiliaryStoragePool() {
		return proxy.getAuxiliaryStoragePool();
	}

	/**
	 * @return the copies left to print.
	 */
	public int getCopiesLeftToPrint() {
		return proxy.getCopiesLeftToPrint();
	}

	/**
	 * @return the form type.
	 */
	public String getFormType() {
		if (proxy.getFormType() != null) {
			return proxy.getFormType().trim();
		}
		return proxy.getFormType();
	}

	/**
	 * @return the job user id portion of the job queue entry.
	 */
	public String getJobUser() {
		if (proxy.getJobUser() != null) {
			return proxy.getJobUser().trim();
		}
		return proxy.getJobUser();
	}

	/**
	 * @return the priority for the spooled file. Valid values are 1 through 9.
	 */
	public int getOutputPriority() {
		return proxy.getOutputPriority();
	}

	/**
	 * @return the output queue.
	 */
	public String getOutputQueue() {
		if (proxy.getOutputQueue() != null) {
			return proxy.getOutputQueue().trim();
		}
		return proxy.getOutputQueue();
	}

	/**
	 * @return the size of the spooled file. This is an estimate and may exceed the
	 *         actual size of the spooled file.
	 */
	public long getSize() {
		return proxy.getSize();
	}

	/**
	 * @return string indicating the status of the spooled file.
	 */
	public String getStatusAsString() {
		if (proxy.getStatusAsString() != null) {
			return proxy.getStatusAsString().trim();
		}
		return proxy.getStatusAsString();
	}

	/**
	 * @return the output queue library.
	 */
	public String getOutputQueueLibrary() {
		if (proxy.getOutputQueueLibrary() != null) {
			return proxy.getOutputQueueLibrary().trim();
		}
		return proxy.getOutputQueueLibrary();
	}

	/**
	 * @return the ID
	 */
	public String getId() {
		// Joins job number, user, job name, file name and file number with "/", e.g.
		// "123456/USER1/JOB1/FILE1/1". A null part appears as the text "null", and a "/" inside a
		// part makes the ID ambiguous to split.
		return getJobNumber() + "/" + getJobUser() + "/" + getJobName() + "/" + getSpooledFileName() + "/"
				+ getSpooledFileNumber();
	}

}
