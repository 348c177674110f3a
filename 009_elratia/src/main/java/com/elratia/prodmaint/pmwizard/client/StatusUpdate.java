/*
 * Lets a caller hand a status message string to a component for display.
 */
package com.elratia.prodmaint.pmwizard.client;

public interface StatusUpdate {
	public void setStatusText(String status);
}
