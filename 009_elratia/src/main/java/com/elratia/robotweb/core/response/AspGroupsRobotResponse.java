/*
 * Collects ASP group names in insertion order. The list starts empty, accepts duplicates and
 * nulls, and the getter returns the live list.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class AspGroupsRobotResponse {

	private List<String> aspGroups = new ArrayList<>();

	public void addAspGroup(String aspGroup) {
		aspGroups.add(aspGroup);
	}
	
	public List<String> getAspGroups() {
		return aspGroups;
	}

	public void setAspGroups(List<String> aspGroups) {
		this.aspGroups = aspGroups;
	}
	
}
