package org.zensaria.upnp.protocol.soap;

/**
 * A UPnP action could not be invoked or its response not read.
 */
public class ServiceInvocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceInvocationException(String message) {
		super(message);
	}

	public ServiceInvocationException(String message, Throwable cause) {
		super(message, cause);
	}
}
