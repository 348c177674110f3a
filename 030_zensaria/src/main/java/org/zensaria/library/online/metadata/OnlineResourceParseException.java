package org.zensaria.library.online.metadata;

/**
 * An online resource (feed, web resource) could not be read or parsed.
 */
public class OnlineResourceParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public OnlineResourceParseException(String message) {
        super(message);
    }

    public OnlineResourceParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
