package org.zensaria.util;

import java.io.IOException;
import java.net.URL;

/**
 * An HTTP request answered with an error status.
 */
public class HttpConnectionException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public HttpConnectionException(int statusCode, URL url) {
		super(String.format("HTTP error %s returned from %s", statusCode, url));
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
