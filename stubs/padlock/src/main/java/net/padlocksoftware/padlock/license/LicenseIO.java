// Stand-in for Padlock's LicenseIO, written from 030_zensaria's callers: reads the licence text as
// name=value lines. It reads only; whether a licence is valid is the Validator's part.
package net.padlocksoftware.padlock.license;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class LicenseIO {

    public static License importLicense(String licenseBody) throws IOException, ImportException {
        if (licenseBody == null || licenseBody.trim().isEmpty()) {
            throw new ImportException("The licence is empty");
        }
        Properties properties = new Properties();
        properties.load(new StringReader(licenseBody));
        if (properties.isEmpty()) {
            throw new ImportException("The licence holds no properties");
        }
        return new License(properties);
    }
}
