package org.zensaria.library.local.indexing;

import java.io.IOException;

/**
 * A folder cannot be watched for changes. It is an IOException, as it comes out of the file tree
 * walk that registers the folders.
 */
public class CannotRegisterFolderForDeltaScannerException extends IOException {

    private static final long serialVersionUID = 1L;

    public CannotRegisterFolderForDeltaScannerException(String message) {
        super(message);
    }

    public CannotRegisterFolderForDeltaScannerException(String message, Throwable cause) {
        super(message, cause);
    }
}
