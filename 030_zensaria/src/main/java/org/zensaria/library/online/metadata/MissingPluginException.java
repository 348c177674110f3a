package org.zensaria.library.online.metadata;

public class MissingPluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingPluginException(String message) {
        super(message);
    }

    public MissingPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
