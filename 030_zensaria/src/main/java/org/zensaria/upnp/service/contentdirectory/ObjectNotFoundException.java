package org.zensaria.upnp.service.contentdirectory;

/**
 * The requested ContentDirectory object does not exist.
 */
public class ObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
