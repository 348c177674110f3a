package org.zensaria.licensing;

import java.io.IOException;
import java.io.InputStream;

import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The licence shipped with the application, /bundled.license on the classpath. None is shipped
 * unless a distribution adds one.
 */
public class BundledLicenseProvider implements LicenseProvider {

    private static final Logger log = LoggerFactory.getLogger(BundledLicenseProvider.class);

    private static final String BUNDLED_LICENSE_RESOURCE = "/bundled.license";

    @Override
    public String readLicense() {
        InputStream is = BundledLicenseProvider.class.getResourceAsStream(BUNDLED_LICENSE_RESOURCE);
        if (is == null) {
            return null;
        }
        try {
            return StringUtils.readStreamAsString(is, "UTF-8");
        } catch (IOException e) {
            log.warn("Cannot read bundled license: " + e.getMessage());
            return null;
        }
    }
}
