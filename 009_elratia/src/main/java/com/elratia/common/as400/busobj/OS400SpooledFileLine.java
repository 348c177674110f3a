package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * A page of lines read from an IBM i spooled file.
 */
public class OS400SpooledFileLine implements Serializable {
    private static final long serialVersionUID = 1L;
    private String[] allLines;
    private int lineNumber;
    private int pageLineNumber;
    private int pageNumber;

    public String[] getAllLines() {
        return allLines;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getPageLineNumber() {
        return pageLineNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

}
