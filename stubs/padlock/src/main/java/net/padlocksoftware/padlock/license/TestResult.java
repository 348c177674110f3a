// Stand-in for Padlock's TestResult, written from 030_zensaria's callers.
package net.padlocksoftware.padlock.license;

public class TestResult {

    private final LicenseTest test;
    private final boolean passed;

    public TestResult(LicenseTest test, boolean passed) {
        this.test = test;
        this.passed = passed;
    }

    public LicenseTest getTest() {
        return test;
    }

    public boolean passed() {
        return passed;
    }

    public String getResultDescription() {
        return test.getMessage(passed);
    }
}
