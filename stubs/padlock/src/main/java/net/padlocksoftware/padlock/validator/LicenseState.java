// Stand-in for Padlock's licence state: the results of the checks a validation ran.
package net.padlocksoftware.padlock.validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.padlocksoftware.padlock.license.TestResult;

public class LicenseState {

    private final List<TestResult> results;

    LicenseState(List<TestResult> results) {
        this.results = results;
    }

    public List<TestResult> getFailedTests() {
        List<TestResult> failed = new ArrayList<>();
        for (TestResult result : results) {
            if (!result.passed()) {
                failed.add(result);
            }
        }
        return Collections.unmodifiableList(failed);
    }
}
