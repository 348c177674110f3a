package org.zensaria.upnp.protocol.http.transport;

/**
 * A resource URL does not name a resource.
 */
public class InvalidResourceRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidResourceRequestException(String message) {
		super(message);
	}
}
