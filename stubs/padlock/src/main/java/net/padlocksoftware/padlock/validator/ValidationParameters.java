// Stand-in for Padlock's ValidationParameters, handed to each ValidatorPlugin.
package net.padlocksoftware.padlock.validator;

import java.util.Date;

public class ValidationParameters {

    private final Date validationDate;

    public ValidationParameters(Date validationDate) {
        this.validationDate = validationDate;
    }

    public Date getValidationDate() {
        return validationDate;
    }
}
