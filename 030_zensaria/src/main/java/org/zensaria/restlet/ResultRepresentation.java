package org.zensaria.restlet;

import java.util.List;

/**
 * Result of a REST call: a result code (0 when the call succeeded), an optional message and the
 * parameters the message refers to.
 */
public class ResultRepresentation {

    public static final int OK = 0;

    private int errorCode;
    private String message;
    private List<String> parameters;

    public ResultRepresentation() {
    }

    public ResultRepresentation(int errorCode, String message, List<String> parameters) {
        this.errorCode = errorCode;
        this.message = message;
        this.parameters = parameters;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }
}
