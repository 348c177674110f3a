package com.lorlarex.updater;

import java.io.IOException;

/**
 * Thrown when a download source answers with no content.
 */
public class NoContentException extends IOException {
	public NoContentException(String source) {
		super(source);
	}
}
