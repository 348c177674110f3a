// Stand-in for Padlock's ImportException, written from 030_zensaria's callers.
package net.padlocksoftware.padlock.license;

public class ImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ImportException(String message) {
        super(message);
    }
}
