package org.zensaria.library.metadata;

/**
 * Thrown when an item lacks metadata it needs to be added to the library.
 */
public class InvalidMetadataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMetadataException(String message) {
        super(message);
    }
}
