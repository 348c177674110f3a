package org.zensaria.licensing;

import org.zensaria.config.Configuration;

/**
 * The licence the customer uploaded, kept in the configuration.
 */
public class CustomerLicenseProvider implements LicenseProvider {

    @Override
    public String readLicense() {
        return Configuration.getCustomerLicense();
    }
}
