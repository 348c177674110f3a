/*
 * Carries one getting-started string from a JSON request body and ignores any other properties
 * sent.
 */
package com.elratia.robotweb.core.request;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GettingStartedRequest {

	private String gettingStarted;

	public String getGettingStarted() {
		return gettingStarted;
	}

	public void setGettingStarted(String gettingStarted) {
		this.gettingStarted = gettingStarted;
	}
}
