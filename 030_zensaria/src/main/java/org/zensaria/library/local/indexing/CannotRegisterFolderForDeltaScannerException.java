package org.zensaria.library.local.indexing;

public class CannotRegisterFolderForDeltaScannerException extends Exception {

    private static final long serialVersionUID = 1L;

    public CannotRegisterFolderForDeltaScannerException(String message) {
        super(message);
    }

    public CannotRegisterFolderForDeltaScannerException(String message, Throwable cause) {
        super(message, cause);
    }
}
