// Stand-in for Padlock's License (licence properties), written from 030_zensaria's callers.
package net.padlocksoftware.padlock.license;

import java.util.Properties;

public class License {

    private final Properties properties;

    public License(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
