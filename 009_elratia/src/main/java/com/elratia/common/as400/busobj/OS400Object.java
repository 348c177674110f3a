package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * An IBM i object from an object list, such as a library.
 */
public class OS400Object implements Serializable {
    private static final long serialVersionUID = 1L;
    private int asp;
    private String aspDevice;
    private String library;
    private String text;

    public int getAsp() {
        return asp;
    }

    public String getAspDevice() {
        return aspDevice;
    }

    public String getLibrary() {
        return library;
    }

    public String getText() {
        return text;
    }

}
