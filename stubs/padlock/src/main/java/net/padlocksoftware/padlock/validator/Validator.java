// Stand-in for Padlock's Validator, written from 030_zensaria's callers. It holds no signature
// verifier, so its signature check always fails and every licence is refused (the edition stays
// FREE). The plugins still run and their results are reported beside it.
package net.padlocksoftware.padlock.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;

public class Validator {

    public static final String SIGNATURE_TEST_ID = "padlock.signature";

    private final License license;
    private final List<ValidatorPlugin> plugins = new ArrayList<>();
    private boolean ignoreFloatTime;

    public Validator(License license, String hexPublicKey) {
        this.license = license;
    }

    public void addPlugin(ValidatorPlugin plugin) {
        plugins.add(plugin);
    }

    public void setIgnoreFloatTime(boolean ignoreFloatTime) {
        this.ignoreFloatTime = ignoreFloatTime;
    }

    public void validate() throws ValidatorException {
        List<TestResult> results = new ArrayList<>();
        results.add(new TestResult(new LicenseTest(SIGNATURE_TEST_ID, "Signature check", "Signature is valid",
                "Signature cannot be verified by the stand-in validator"), false));
        ValidationParameters parameters = new ValidationParameters(new Date());
        for (ValidatorPlugin plugin : plugins) {
            results.add(plugin.validate(license, parameters));
        }
        throw new ValidatorException("License is not valid", new LicenseState(results));
    }

    /**
     * No licence is ever valid here, so no time remains.
     */
    public Long getTimeRemaining(Date date) {
        return 0L;
    }
}
