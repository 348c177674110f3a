package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400SpooledFileLine;

/**
 * 
 * 
 * Represents a Work Spool List/File Content JSON Object
 * 
 *
 */
public class SpooledFileLineResponse {

	private OS400SpooledFileLine os400SpooledFileLine;

	/**
	 * Default constructor.
	 * 
	 * @param os400SpooledFileLine
	 */
	public SpooledFileLineResponse(OS400SpooledFileLine os400SpooledFileLine) {
		// The line is kept as given and every getter reads through it, so a null line makes each
		// getter throw NullPointerException.
		this.os400SpooledFileLine = os400SpooledFileLine;
	}

	/**
	 * The contents of the line requested.
	 * 
	 * @return the contents of the line requested.
	 */
	public String[] getAllLines() {
		// A null array from the wrapped line throws NullPointerException at the length check
		// below.
		String[] result = os400SpooledFileLine.getAllLines();
		for (int i = 0; i < result.length; i++) {
			if (result[i] != null) {
				result[i] = result[i];
			}
		}
		return result;
	}

	/**
	 * @return the line number.
	 */
	public int getLineNumber() {
		return os400SpooledFileLine.getLineNumber();
	}

	/**
	 * @return the page line number.
	 */
	public int getPageLineNumber() {
		return os400SpooledFileLine.getPageLineNumber();
	}

	/**
	 * @return the page number.
	 */
	public int getPageNumber() {
		return os400SpooledFileLine.getPageNumber();
	}

}
