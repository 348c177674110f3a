package org.zensaria.restlet;

import org.restlet.data.Status;

/**
 * The requested operation failed on the server: 500 Internal Server Error with the result code.
 */
public class OperationException extends AbstractRestfulException {

    private static final long serialVersionUID = 1L;

    public OperationException(int errorCode) {
        super(null, errorCode, null, null);
    }

    public OperationException(Throwable cause, int errorCode) {
        super(cause.getMessage(), errorCode, null, cause);
    }

    @Override
    public Status getStatus() {
        return Status.SERVER_ERROR_INTERNAL;
    }
}
