package com.elratia.common.core.busobj;

import java.io.Serializable;

/**
 * A product installed on a system: its application code and release (such as V04R20M00).
 */
public class InstalledProduct implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applCode;
    private String relMod;

    public InstalledProduct(String applCode, String relMod) {
        this.applCode = applCode;
        this.relMod = relMod;
    }

    public String getApplCode() {
        return applCode;
    }

    public String getRelMod() {
        return relMod;
    }
}
