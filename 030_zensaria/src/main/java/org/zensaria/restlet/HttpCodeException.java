package org.zensaria.restlet;

import org.restlet.data.Status;

/**
 * Ends a REST call with the given HTTP status code.
 */
public class HttpCodeException extends AbstractRestfulException {

    private static final long serialVersionUID = 1L;

    private final int httpCode;

    public HttpCodeException(int httpCode) {
        this(httpCode, null, null);
    }

    public HttpCodeException(int httpCode, String message, Throwable cause) {
        super(message, httpCode, null, cause);
        this.httpCode = httpCode;
    }

    @Override
    public Status getStatus() {
        return Status.valueOf(httpCode);
    }
}
