package org.zensaria.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * How a profile recognises its renderer: field names mapped to regular expressions, matched
 * either against the renderer's UPnP device description or against HTTP request headers.
 */
public class DetectionDefinition {

	public enum DetectionType {
		UPNP_SEARCH, HTTP_HEADERS;
	}

	private final DetectionType type;
	private final Map<String, String> fieldValues = new HashMap<>();

	public DetectionDefinition(DetectionType type) {
		this.type = type;
	}

	public DetectionType getType() {
		return type;
	}

	public Map<String, String> getFieldValues() {
		return fieldValues;
	}
}
