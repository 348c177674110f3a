package com.elratia.enterprise.servergui;

/**
 * Raised by the Windows user and service set-up of the port configuration tool.
 */
public class DeleteUserException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeleteUserException(String message) {
        super(message);
    }
}
