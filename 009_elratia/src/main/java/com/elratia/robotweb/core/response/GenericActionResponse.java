package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an action on several items: the errors of the items that failed.
 */
public class GenericActionResponse {
    private List<String> errors = new ArrayList<String>();

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

}
