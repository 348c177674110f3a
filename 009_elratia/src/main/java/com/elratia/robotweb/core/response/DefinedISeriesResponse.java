package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.DefinedISeries;

/**
 * A defined IBM i system as the pages show it; the credentials are left out.
 */
public class DefinedISeriesResponse {
    private final DefinedISeries definedISeries;

    public DefinedISeriesResponse(DefinedISeries definedISeries) {
        this.definedISeries = definedISeries;
    }

    public long getId() {
        return definedISeries.getOid();
    }

    public String getAlias() {
        return definedISeries.getAlias();
    }

    public String getAddress() {
        return definedISeries.getAddress();
    }
}
