/*
 * Holds one page of system responses with paging counters, the owning user's ID and a collection
 * timestamp. Each constructor and setDefinedISeries reset that timestamp to now. The array
 * constructor copies entries in order but leaves totalRecords and sentRecords at 0, while the
 * count constructor sets sentRecords to the list size and totalRecords to the given total. userId
 * and currentRecord are set only through their setters.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class DefinedISeriesIndexResponse {
	private ArrayList<DefinedISeriesResponse> definedISeries = new ArrayList<>();
	private int totalRecords; 
	private int currentRecord;
	private int sentRecords;
	private long dateCollected;
	private long userId;
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public DefinedISeriesIndexResponse(DefinedISeriesResponse[] definedISeriesResponse) {
		// Replaces the list created by the field initializer with a new list sized to the array.
		definedISeries = new ArrayList<>(definedISeriesResponse.length);
		for (DefinedISeriesResponse response:definedISeriesResponse ) {
			definedISeries.add(response);
		}
		this.setDateCollected(System.currentTimeMillis());
	}

	/**
	 * With a total of 120 and a list of 20, sentRecords becomes 20 and totalRecords 120. The
	 * entries are appended to the initializer's own empty list, so later changes to the caller's
	 * list do not affect this one.
	 */
	public DefinedISeriesIndexResponse(int totalRecors, List<DefinedISeriesResponse> definedISeries) {
		this.sentRecords = definedISeries.size();
		this.totalRecords = totalRecors;
		this.definedISeries.addAll(definedISeries);
		this.setDateCollected(System.currentTimeMillis());
	}

	public ArrayList<DefinedISeriesResponse> getDefinedISeries() {
		return definedISeries;
	}

	public void setDefinedISeries(ArrayList<DefinedISeriesResponse> definedISeries) {
		this.definedISeries = definedISeries;
		this.setDateCollected(System.currentTimeMillis());
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public int getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(int currentRecord) {
		this.currentRecord = currentRecord;
	}

	public int getSentRecords() {
		return sentRecords;
	}

	public void setSentRecords(int sentRecords) {
		this.sentRecords = sentRecords;
	}

	public long getDateCollected() {
		return dateCollected;
	}

	public void setDateCollected(long dateCollected) {
		this.dateCollected = dateCollected;
	}
}
