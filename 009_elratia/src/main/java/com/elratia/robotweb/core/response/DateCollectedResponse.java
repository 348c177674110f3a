/*
 * Base for responses that record when their data was gathered. The time is set to the current
 * epoch milliseconds at construction and can be replaced through the setter or the public field.
 */
package com.elratia.robotweb.core.response;

public class DateCollectedResponse {

	public long dateCollected;
	
	public DateCollectedResponse() {
		dateCollected = System.currentTimeMillis();
	}

	public long getDateCollected() {
		return dateCollected;
	}

	public void setDateCollected(long dateCollected) {
		this.dateCollected = dateCollected;
	}
	
}
