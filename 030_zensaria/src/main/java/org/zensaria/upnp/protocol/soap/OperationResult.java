package org.zensaria.upnp.protocol.soap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of a UPnP action: the output arguments in their order, or an error.
 */
public class OperationResult {

	private final Map<String, Object> outputParameters = new LinkedHashMap<>();
	private InvocationError error;

	public void addOutputParameter(String name, Object value) {
		outputParameters.put(name, value);
	}

	public Map<String, Object> getOutputParameters() {
		return outputParameters;
	}

	public InvocationError getError() {
		return error;
	}

	public void setError(InvocationError error) {
		this.error = error;
	}
}
