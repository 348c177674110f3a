package org.zensaria.licensing;

/**
 * Where a licence text comes from.
 */
public interface LicenseProvider {

    /**
     * @return the licence text, or null when there is none
     */
    public String readLicense();
}
