package com.elratia.common.client.tmreports;

/**
 * Writes a text report, line by line, to some output.
 */
public abstract class GenericWriter {
    public abstract void openReport(String title);

    public abstract void write(String line);

    public abstract void pageBreak();

    public abstract boolean pageBreakSupported();

    /**
     * Fits lines of cpr characters on a page; returns the new number of lines per page.
     */
    public abstract int setPageWidth(int cpr, int currentPageSize);

    public abstract void closeReport();

    public abstract String getFileName();
}
