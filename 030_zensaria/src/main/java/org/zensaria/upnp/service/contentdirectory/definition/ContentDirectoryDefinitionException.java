package org.zensaria.upnp.service.contentdirectory.definition;

/**
 * The ContentDirectory definition is missing or invalid.
 */
public class ContentDirectoryDefinitionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentDirectoryDefinitionException(String message) {
		super(message);
	}

	public ContentDirectoryDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
