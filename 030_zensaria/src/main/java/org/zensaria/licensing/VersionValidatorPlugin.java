/*
 * A Padlock validator plugin that fails a license issued for an older major version than the
 * running server; UNLIMITED licenses are exempt. LicenseValidator adds it to every validation and
 * recognises its failure by ID.
 */
package org.zensaria.licensing;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.ValidationParameters;
import net.padlocksoftware.padlock.validator.ValidatorPlugin;

import org.zensaria.MediaServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VersionValidatorPlugin implements ValidatorPlugin {

    private static final Logger log = LoggerFactory.getLogger(VersionValidatorPlugin.class);

    private static final String NAME = "Zensaria Version Validator Plugin";
    private static final String DESCRIPTION = "Checks that the license has been released for the same" + "major version as the current version.";
    public static final String ID = "org.zensaria.major_version_test";

    @Override
    public TestResult validate(License license, ValidationParameters validationParameters) {
        String licenseVersion = license.getProperty(LicenseProperties.VERSION.getName());
        String currentVersion = MediaServer.VERSION;

        boolean passed = false;
        try {
            passed = isSupportedVersion(currentVersion, licenseVersion);
            // also perform supported version test if the license is e.g. UNLIMITED. This way we never invalidate those
            passed = passed || license.getProperty(LicenseProperties.TYPE.getName()).equals(LicensingManager.ZensariaLicenseType.UNLIMITED.toString());
        } catch (Exception e) {
            log.debug("Could not compute license version validity. Marking license as invalid.", e);
        }

        return new TestResult(new LicenseTest(ID, "Major version check", "Major version check passed", "Major version check failed"), passed);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * A current 3.2 with a license of 3.0 passes, since 3 <= 3, and a newer license major also
     * passes; a current 4.0 with a license of 3.5 fails.
     */
    private boolean isSupportedVersion(String currentVersion, String licenseVersion) {
        byte currentMajorVersion = getMajorVersion(currentVersion);
        byte licenseMajorVersion = getMajorVersion(licenseVersion);
        if (currentMajorVersion <= licenseMajorVersion) {
            return true;
        }
        return false;
    }

    /**
     * Takes the text before the first dot, so "12.3.4" gives 12; a number outside the byte range
     * throws NumberFormatException.
     */
    private byte getMajorVersion(String versionString) {
        return Byte.valueOf(versionString.substring(0, versionString.indexOf(".")));
    }
}
