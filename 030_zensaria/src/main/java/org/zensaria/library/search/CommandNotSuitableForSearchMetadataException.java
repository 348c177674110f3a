package org.zensaria.library.search;

/**
 * The browse command of a ContentDirectory node cannot show the searched entity, so no object id
 * can be made for it under that node.
 */
public class CommandNotSuitableForSearchMetadataException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandNotSuitableForSearchMetadataException(String message) {
        super(message);
    }
}
