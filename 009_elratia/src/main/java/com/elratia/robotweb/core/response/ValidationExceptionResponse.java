package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.ValidationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Represents the ValidationException.java JSON object
 * 
 *
 */
public class ValidationExceptionResponse {
	
	private HashMap<String, List<String>> errors = new HashMap<String, List<String>>();

	/**
	 * Default constructor
	 * @param ex validation exception
	 */
	public ValidationExceptionResponse(ValidationException ex) {
		setErrors(ex.getErrors());
	}
	
	/**
	 * @param errorList comma separated errors, each starting with the field name
	 */
	public void setErrors(List<String> errorList) {
		for (String currentError : errorList) {
			// Each entry reads as field, then messages, all comma-separated:
			// "name,required,tooLong" maps name to [required, tooLong]. A later entry for the same
			// field replaces the earlier one, and each message list is fixed-size.
			String [] errorDetails = currentError.split(",");
			String field = errorDetails[0];
			List<String> error = Arrays.asList(Arrays.copyOfRange(errorDetails, 1, errorDetails.length));
			errors.put(field, error);
		}
	}

	/**
	 * @return the errors
	 */
	public HashMap<String, List<String>> getErrors() {
		return errors;
	}

	/**
	 * @param errors the errors to set
	 */
	public void setErrors(HashMap<String, List<String>> errors) {
		this.errors = errors;
	}

	
}
