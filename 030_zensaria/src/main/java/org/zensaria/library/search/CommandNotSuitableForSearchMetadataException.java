package org.zensaria.library.search;

public class CommandNotSuitableForSearchMetadataException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandNotSuitableForSearchMetadataException(String message) {
        super(message);
    }

    public CommandNotSuitableForSearchMetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
