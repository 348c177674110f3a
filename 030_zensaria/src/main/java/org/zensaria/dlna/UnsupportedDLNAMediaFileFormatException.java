package org.zensaria.dlna;

/**
 * Thrown when a media file matches no DLNA media format profile, or cannot be delivered in the
 * requested form.
 */
public class UnsupportedDLNAMediaFileFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedDLNAMediaFileFormatException(String message) {
		super(message);
	}

	public UnsupportedDLNAMediaFileFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
