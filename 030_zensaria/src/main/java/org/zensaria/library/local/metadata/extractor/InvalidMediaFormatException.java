package org.zensaria.library.local.metadata.extractor;

/**
 * The file is not in a format the extractors can read.
 */
public class InvalidMediaFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMediaFormatException(String message) {
        super(message);
    }

    public InvalidMediaFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidMediaFormatException(Throwable cause) {
        super(cause);
    }
}
