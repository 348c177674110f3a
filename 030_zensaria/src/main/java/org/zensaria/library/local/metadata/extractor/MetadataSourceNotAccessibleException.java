package org.zensaria.library.local.metadata.extractor;

/**
 * A metadata source (an online service, a file) could not be reached; the item should be tried
 * again later.
 */
public class MetadataSourceNotAccessibleException extends Exception {

    private static final long serialVersionUID = 1L;

    public MetadataSourceNotAccessibleException(String message) {
        super(message);
    }

    public MetadataSourceNotAccessibleException(String message, Throwable cause) {
        super(message, cause);
    }
}
