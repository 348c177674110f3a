// Stand-in for Padlock's ValidatorPlugin, written from 030_zensaria's VersionValidatorPlugin.
package net.padlocksoftware.padlock.validator;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.TestResult;

public interface ValidatorPlugin {

    TestResult validate(License license, ValidationParameters validationParameters);

    String getName();

    String getDescription();
}
