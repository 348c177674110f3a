package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * A resource lacks what is needed to build its URL.
 */
public class InvalidResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidResourceException(String message) {
		super(message);
	}
}
