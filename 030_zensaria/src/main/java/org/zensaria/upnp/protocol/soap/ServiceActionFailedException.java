package org.zensaria.upnp.protocol.soap;

/**
 * A renderer answered an action with a UPnP error.
 */
public class ServiceActionFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final InvocationError error;
	private final String rendererUuid;
	private final String action;

	public ServiceActionFailedException(InvocationError error, String rendererUuid, String action) {
		super(String.format("Action %s failed on renderer %s: %s %s", action, rendererUuid, error.getCode(), error.getDescription()));
		this.error = error;
		this.rendererUuid = rendererUuid;
		this.action = action;
	}

	public InvocationError getError() {
		return error;
	}

	public String getRendererUuid() {
		return rendererUuid;
	}

	public String getAction() {
		return action;
	}
}
