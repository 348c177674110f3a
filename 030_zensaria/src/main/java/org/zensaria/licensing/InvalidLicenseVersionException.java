package org.zensaria.licensing;

/**
 * A licence issued for an older major version.
 */
public class InvalidLicenseVersionException extends InvalidLicenseException {

    private static final long serialVersionUID = 1L;

    public InvalidLicenseVersionException(String message) {
        super(message);
    }
}
