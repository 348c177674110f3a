package org.zensaria.restlet;

import java.util.List;

import org.restlet.data.Status;

/**
 * The submitted data is invalid: 400 Bad Request with the result code.
 */
public class ValidationException extends AbstractRestfulException {

    private static final long serialVersionUID = 1L;

    public ValidationException(int errorCode) {
        this(null, errorCode, null);
    }

    public ValidationException(String message, int errorCode) {
        this(message, errorCode, null);
    }

    public ValidationException(int errorCode, List<String> parameters) {
        this(null, errorCode, parameters);
    }

    public ValidationException(String message, int errorCode, List<String> parameters) {
        super(message, errorCode, parameters, null);
    }

    @Override
    public Status getStatus() {
        return Status.CLIENT_ERROR_BAD_REQUEST;
    }
}
