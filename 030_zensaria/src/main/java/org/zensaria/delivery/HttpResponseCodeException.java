package org.zensaria.delivery;

/**
 * A delivery failure that is answered with the given HTTP status code.
 */
public class HttpResponseCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int httpCode;

    public HttpResponseCodeException(int httpCode) {
        super(String.format("HTTP status %s", httpCode));
        this.httpCode = httpCode;
    }

    public HttpResponseCodeException(int httpCode, String message, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
