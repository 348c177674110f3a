package org.zensaria.upnp.service.contentdirectory;

/**
 * A Browse request carried a BrowseFlag other than BrowseMetadata or BrowseDirectChildren.
 */
public class InvalidBrowseFlagException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidBrowseFlagException(String message) {
		super(message);
	}
}
