package org.zensaria.licensing;

/**
 * The properties a licence carries, with the names they have in the licence.
 */
public enum LicenseProperties {
    ID("id"),
    NAME("name"),
    EMAIL("email"),
    VERSION("version"),
    EDITION("edition"),
    TYPE("type");

    private final String name;

    private LicenseProperties(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
