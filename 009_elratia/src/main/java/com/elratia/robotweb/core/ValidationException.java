package com.elratia.robotweb.core;

import com.elratia.common.core.access.DataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValidationException extends DataException implements Serializable {
    private static final long serialVersionUID = -8876979947672156430L;

    private List<String> errorList;

    /**
     * Constructor specifying the list of error strings associated with this
     * exception.
     * 
     * @param errorList
     *            A list of error strings that hold the errors encountered.
     */
    public ValidationException(List<String> errorList) {
        // The message is always the same; the details are in the error list.
        super("Validation Exception.");

        // Rejects null so that getErrors never returns null for this constructor.
        if (errorList == null)
            throw new NullPointerException("The error table passed in is null.");

        // Keeps the caller's list, so later changes to it show in getErrors.
        this.errorList = errorList;
    }

    /**
	 * Constructor specifying a single error string.
	 * 
	 * @param string
	 *            The error encountered.
	 */
	public ValidationException(String string) {
		   super("Validation Exception.");
		   // A one-entry list; a null string is stored as given.
		   errorList = new ArrayList<String>(1);
		   errorList.add(string);
	
	}

	/**
     * Get the list of strings associated with errors from this validation.
     * 
     * @return A list of strings.
     */
    public List<String> getErrors() {

        // Returns the stored list itself, not a copy.
        return this.errorList;
    }

}
