/*
 * Builds one page of a dashboard list from a paged dataset. Each dashboard is wrapped in a
 * RobotDashboardResponse and added in dataset order. A dashboard is marked not editable when its
 * owner differs from the given user. The dataset's overall total and the size of this page are
 * kept beside the list.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.RobotDashboard;
import com.elratia.robotweb.core.dm.PagedDataset;

import java.util.ArrayList;
import java.util.List;

public class RobotDashboardIndexResponse {

	private List<RobotDashboardResponse> responses = new ArrayList<RobotDashboardResponse>();
	private int totalRecords;
	private int currentRecord;
	private int sentRecords;

	public RobotDashboardIndexResponse(PagedDataset<RobotDashboard> ds, long userId) {
		for (RobotDashboard dashboard : ds.getDataArray()) {
			RobotDashboardResponse response = new RobotDashboardResponse(dashboard);
			// Only other users' dashboards get editable forced to false; the caller's own keep the
			// value the response gave them.
			if (dashboard.getUserId() != userId) {
				response.setEditable(false);
			}
			responses.add(response);
		}

		totalRecords = ds.getTotalRecords();
		// sentRecords counts only this page, for example 10 of a totalRecords of 42; nothing here
		// sets currentRecord, so it stays 0 until setCurrentRecord is called.
		sentRecords = responses.size();
	}

	public List<RobotDashboardResponse> getResponses() {
		return responses;
	}

	public void setResponses(List<RobotDashboardResponse> responses) {
		this.responses = responses;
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

}
