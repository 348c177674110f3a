package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

/**
 * The IBM i system the web application signs users on against: its address, alias and port.
 */
public class iSeriesSecurity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String iSeriesAddress;
    private String iSeriesAlias;
    private int iSeriesPort;

    public String getISeriesAddress() {
        return iSeriesAddress;
    }

    public void setISeriesAddress(String iSeriesAddress) {
        this.iSeriesAddress = iSeriesAddress;
    }

    public String getISeriesAlias() {
        return iSeriesAlias;
    }

    public void setISeriesAlias(String iSeriesAlias) {
        this.iSeriesAlias = iSeriesAlias;
    }

    public int getISeriesPort() {
        return iSeriesPort;
    }

    public void setISeriesPort(int iSeriesPort) {
        this.iSeriesPort = iSeriesPort;
    }
}
