// Stand-in for Padlock's ValidatorException, written from 030_zensaria's callers.
package net.padlocksoftware.padlock.validator;

public class ValidatorException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient LicenseState licenseState;

    public ValidatorException(String message, LicenseState licenseState) {
        super(message);
        this.licenseState = licenseState;
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }
}
