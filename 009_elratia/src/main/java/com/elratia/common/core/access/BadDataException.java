package com.elratia.common.core.access;

/**
 * An object that was loaded only in part: it carries what was loaded and the errors met.
 */
public class BadDataException extends DataException {
    private static final long serialVersionUID = 1L;
    private final Object loadedObject;
    private final ErrorList errors;

    public BadDataException(String message, Object loadedObject, ErrorList errors) {
        super(message);
        this.loadedObject = loadedObject;
        this.errors = errors;
    }

    public Object getLoadedObject() {
        return loadedObject;
    }

    public ErrorList getErrors() {
        return errors;
    }
}
