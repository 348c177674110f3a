package org.zensaria.restlet;

import java.util.List;

import org.restlet.data.Status;

/**
 * Exception of a REST call that is sent back to the client as a ResultRepresentation with the
 * HTTP status and the result code it carries (see ZensariaStatusService).
 */
public abstract class AbstractRestfulException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final List<String> parameters;

    protected AbstractRestfulException(String message, int errorCode, List<String> parameters, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.parameters = parameters;
    }

    /**
     * HTTP status that the response gets.
     */
    public abstract Status getStatus();

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public ResultRepresentation toResultRepresentation() {
        return new ResultRepresentation(errorCode, getMessage(), parameters);
    }
}
