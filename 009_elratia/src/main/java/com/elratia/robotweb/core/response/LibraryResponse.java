/*
 * Wraps an OS400Object and exposes its library fields, trimming the text values. A null value is
 * returned as null.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400Object;

public class LibraryResponse {
	private OS400Object object;
	
	public LibraryResponse(OS400Object object) {
		this.object = object;
	}
	
	public int getAsp() {
		return object.getAsp();
	}

	/**
	 * Trims when the value is present. A null value passes through unchanged instead of throwing.
	 */
	public String getAspDevice() {
		if(object.getAspDevice() != null) {
			return object.getAspDevice().trim();
		} else {
			return object.getAspDevice();
		}
	}

	public String getLibrary() {
		if(object.getLibrary() != null) {
			return object.getLibrary().trim();
		} else {
			return object.getLibrary();
		}
	}

	public String getText() {
		if(object.getText() != null) {
			return object.getText().trim();
		} else {
			return object.getText();
		}
	}
}
