package org.zensaria.library.online;

public class CannotRetrieveThumbnailException extends Exception {

    private static final long serialVersionUID = 1L;

    public CannotRetrieveThumbnailException(String message) {
        super(message);
    }

    public CannotRetrieveThumbnailException(String message, Throwable cause) {
        super(message, cause);
    }
}
