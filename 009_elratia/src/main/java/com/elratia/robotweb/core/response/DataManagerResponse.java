package com.elratia.robotweb.core.response;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Describes one data manager for debug output.
 */
public class DataManagerResponse {

	private IAbstractManager mgr;
	
	public DataManagerResponse(IAbstractManager mgr) {
		 this.mgr = mgr;
	}

	/**
	 * Returns the name of the data manager
	 */
	public String getName() {
		return mgr.getName();
	}
	
	/**
	 * Returns the Class Name of the data manager
	 */
	public String getClassName() {
		// Reports the runtime class, so the concrete implementation's fully qualified name, not
		// the interface.
		return mgr.getClass().getName();
	}
}
