package org.zensaria.integration.trakttv;

/**
 * trakt.tv refused the call's authentication (HTTP 401).
 */
public class TrakttvUnauthorisedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TrakttvUnauthorisedException(String message) {
        super(message);
    }
}
