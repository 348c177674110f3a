package org.zensaria.library.local.metadata.extractor;

public class InvalidMediaFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMediaFormatException(String message) {
        super(message);
    }

    public InvalidMediaFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
