package org.zensaria.library.local.metadata.extractor;

public class MetadataSourceNotAccessibleException extends Exception {

    private static final long serialVersionUID = 1L;

    public MetadataSourceNotAccessibleException(String message) {
        super(message);
    }

    public MetadataSourceNotAccessibleException(String message, Throwable cause) {
        super(message, cause);
    }
}
