package com.garmeno.framework.util;

import java.io.File;

/**
 * Invalid file format exception
 * 
 */
public class InvalidFileFormatException extends Exception {
	// Filename
	private File file;

	/**
	 * Simple constructor
	 * 
	 */
	public InvalidFileFormatException() {
		file = null;
	}

	/**
	 * Constructor
	 * 
	 */
	public InvalidFileFormatException(String message) {
		super(message);
		file = null;
	}

	/**
	 * Constructor
	 * 
	 */
	public InvalidFileFormatException(File file) {
		// The file must not be null here. The message uses only the file name, not its path.
		super(file.getName() + " is an invalid file.");
		this.file = file;
	}

	/**
	 * Returns the file name or "NULL";
	 */
	public String getFilename() {
		// The two constructors without a File leave file null, so they report "NULL".
		String name = new String();

		if (file == null)
			name = "NULL";
		else
			name = file.getName();
		return name;
	}
}
