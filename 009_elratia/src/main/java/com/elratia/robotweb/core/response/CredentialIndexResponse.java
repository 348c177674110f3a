/*
 * Holds one page of credential responses together with paging counters and a collection timestamp.
 * The array constructor copies the credentials in order, sets both totalRecords and sentRecords to
 * the array length, and leaves currentRecord at 0. The size constructor only reserves capacity, so
 * the counts and dateCollected stay 0 until they are set. setCredentials refreshes dateCollected
 * but leaves the counters unchanged.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class CredentialIndexResponse {
	private List<CredentialResponse> credentials;
	private int totalRecords; 
	private int currentRecord;
	private int sentRecords;
	private long dateCollected;
	
	public CredentialIndexResponse(int size) {
		credentials = new ArrayList<>(size);
	}
	
	/**
	 * A null array throws NullPointerException when its length is read. Three entries give total
	 * 3, sent 3 and current 0.
	 */
	public CredentialIndexResponse(CredentialResponse[] credneitalList) {
		this(credneitalList.length);
		
		for (CredentialResponse credential: credneitalList)
			this.credentials.add(credential);
		totalRecords = credneitalList.length;
		sentRecords = credneitalList.length;
		this.setDateCollected(System.currentTimeMillis());
		
	}
	public List<CredentialResponse> getCredentials() {
		return credentials;
	}
	public void setCredentials(List<CredentialResponse> credentialResponseList) {
		this.credentials = credentialResponseList;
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
	public int getSendRecords() {
		return sentRecords;
	}
	public void setSendRecords(int sendRecords) {
		this.sentRecords = sendRecords;
	}

	public long getDateCollected() {
		return dateCollected;
	}

	public void setDateCollected(long dateCollected) {
		this.dateCollected = dateCollected;
	}
}
