package org.zensaria.library.online.metadata;

/**
 * No URL extractor plugin handles the online resource.
 */
public class MissingPluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingPluginException(String message) {
        super(message);
    }
}
