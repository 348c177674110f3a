/*
 * Read-only view of a Report in which each getter delegates to the wrapped object.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.Report;

public class ReportResponse {

	private Report report;
	
	public long getOid() {
		return 	report.getOid();
	}
	
	public long getUserId() {
		return 	report.getUserId();
	}
	
	public long getHostId() {
		return 	report.getHostId();
	}
	
	public boolean isShared() {
		return 	report.isShared();
	}
	
	/**
	 * report is not checked, so with null every getter throws NullPointerException.
	 */
	public ReportResponse(Report report) {
		this.report = report;
	}
	
	public String getName() {
		return 	report.getName();				
	}
	
	public String getProduct() {
		return 	report.getProduct();
	}
	
	public int getReportType() {
		return 	report.getReportType();
	}
	
	/**
	 * Converts the properties object to a String with toString. A null props value throws
	 * NullPointerException.
	 */
	public String getProperties() {
		 return report.getProps().toString();
	}
	
	public String getDescription() {
		return 	report.getDescription();
	}
	
	public String getServerName() {
		return report.getServerName();
	}
}
