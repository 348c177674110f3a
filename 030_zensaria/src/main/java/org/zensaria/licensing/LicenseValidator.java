/*
 * Decides which license the server runs under: a customer license first, then a bundled one, and
 * finally ZensariaLicense.FREE_LICENSE. Each candidate text goes through validateLicense, which
 * imports it with Padlock, validates it against the embedded public key and runs
 * VersionValidatorPlugin. buildZensariaLicense then turns the license properties and the remaining
 * time into a ZensariaLicense. Every validation failure is mapped to InvalidLicenseException, so
 * the fallback chain can catch it and move to the next source.
 */
package org.zensaria.licensing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.padlocksoftware.padlock.license.ImportException;
import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseIO;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.Validator;
import net.padlocksoftware.padlock.validator.ValidatorException;

import org.zensaria.util.CollectionUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseValidator {

    private static final Logger log = LoggerFactory.getLogger(LicenseValidator.class);
    private static final String publicKey = "308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a0381850002818100aa6f608646fbb6fcf0af7eb335e6df115fc516625896178aea3f0aea36e53465ba052e5cc6cb17dda744b4a85d8bb94ac930366950bf308cf24de6f307d6118f21afdb42bdeaf852299a83163b06682934d9b7c92e273f8afe90adee2766fe5d28b222e04314a262001f33fbf17ed6397f491af934e0a6443286074c9427cd35";

    private LicenseProvider bundledLicenseProvider = new BundledLicenseProvider();
    private LicenseProvider customerLicenseProvider = new CustomerLicenseProvider();

    /**
     * Passed to each Validator that is built; it stays false unless setIgnoreFloatTime changes it.
     */
    private boolean ignoreFloatTime = false;

    /**
     * Throws no InvalidLicenseException: a null or invalid customer license leads to the bundled
     * one, and an invalid bundled one leads to FREE_LICENSE.
     */
    ZensariaLicense getCurrentLicense() {
        String customerLicensebody = customerLicenseProvider.readLicense();
        if (customerLicensebody == null) {
            return validateBundledLicense();
        }
        try {
            Tupple<License, Long> customerLicense = validateLicense(customerLicensebody);
            return buildZensariaLicense(customerLicense);
        } catch (InvalidLicenseException e) {
            return validateBundledLicense();
        }
    }

    /**
     * Unlike getCurrentLicense there is no fallback here, so a validation failure reaches the
     * caller.
     */
    ZensariaLicense validateProvidedLicense(String license) throws InvalidLicenseException {
        Tupple<License, Long> customerLicense = validateLicense(license);
        return buildZensariaLicense(customerLicense);
    }

    /**
     * Returns the imported license paired with the milliseconds the validator reports as remaining
     * from now. A null body fails at once with "License is empty".
     */
    private Tupple<License, Long> validateLicense(String licenseBody) throws InvalidLicenseException {
        if (licenseBody == null) {
            throw new InvalidLicenseException("License is empty");
        }
        log.debug(String.format("Validating license file (%s bytes)", licenseBody.length()));

        try {
            License l = LicenseIO.importLicense(licenseBody);
            Validator v = new Validator(l, publicKey);
            v.addPlugin(new VersionValidatorPlugin());
            v.setIgnoreFloatTime(ignoreFloatTime);
            v.validate();

            Long remainingMillis = v.getTimeRemaining(new Date());
            return new Tupple<License, Long>(l, remainingMillis);
        } catch (IOException e) {
            throw new InvalidLicenseException("Couldn't load license: " + e.getMessage(), e);
        } catch (ImportException e) {
            throw new InvalidLicenseException("Invalid license: " + e.getMessage(), e);
        } catch (ValidatorException e) {
            // A failed test whose id equals VersionValidatorPlugin.ID is reported as
            // InvalidLicenseVersionException instead of the list of failed tests. The exception
            // thrown here does not reach the catch-all below, because Java never passes an
            // exception from one catch block on to its siblings.
            boolean versionCheckFailed = e.getLicenseState().getFailedTests().stream()
                    .anyMatch(t -> t.getTest().getId().equals(VersionValidatorPlugin.ID));
            if (versionCheckFailed) {
                throw new InvalidLicenseVersionException("License version check failed");
            } else {
                throw new InvalidLicenseException("License failed validation these tests: " + getFailureDescription(e), e);
            }
        } catch (Exception e) {
            // catch-all for any other error
            throw new InvalidLicenseException("Couldn't load license because of unexpected exception: " + e.getMessage(), e);
        }
    }

    private ZensariaLicense validateBundledLicense() {
        try {
            Tupple<License, Long> bundledLicense = validateLicense(bundledLicenseProvider.readLicense());
            return buildZensariaLicense(bundledLicense);
        } catch (InvalidLicenseException e) {
            return ZensariaLicense.FREE_LICENSE;
        }
    }

    /**
     * Gathers the result description of each failed test and joins them with commas for the
     * exception message.
     */
    private String getFailureDescription(ValidatorException e) {
        List<String> errors = new ArrayList<>();
        for (TestResult tr : e.getLicenseState().getFailedTests()) {
            errors.add(tr.getResultDescription());
        }
        return CollectionUtils.listToCSV(errors, ",", true);
    }

    /**
     * Edition and type are turned into enums with valueOf, so those properties must hold the exact
     * constant names, such as PRO or NORMAL.
     */
    private ZensariaLicense buildZensariaLicense(Tupple<License, Long> license) {
        License lic = license.getValueA();
        String id = lic.getProperty(LicenseProperties.ID.getName());
        String name = lic.getProperty(LicenseProperties.NAME.getName());
        String email = lic.getProperty(LicenseProperties.EMAIL.getName());
        String version = lic.getProperty(LicenseProperties.VERSION.getName());

        LicensingManager.ZensariaEdition edition = LicensingManager.ZensariaEdition.valueOf(lic.getProperty(LicenseProperties.EDITION.getName()));
        LicensingManager.ZensariaLicenseType type = LicensingManager.ZensariaLicenseType.valueOf(lic.getProperty(LicenseProperties.TYPE.getName()));
        return new ZensariaLicense(id, edition, type, name, email, version, license.getValueB());
    }

    /**
     * Each setter replaces a license source or the float-time flag; the change takes effect on the
     * next validation.
     */
    public void setBundledLicenseProvider(LicenseProvider bundledLicenseProvider) {
        this.bundledLicenseProvider = bundledLicenseProvider;
    }

    public void setCustomerLicenseProvider(LicenseProvider customerLicenseProvider) {
        this.customerLicenseProvider = customerLicenseProvider;
    }

    public void setIgnoreFloatTime(boolean ignoreFloatTime) {
        this.ignoreFloatTime = ignoreFloatTime;
    }

}
