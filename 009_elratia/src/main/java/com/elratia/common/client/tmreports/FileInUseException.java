package com.elratia.common.client.tmreports;

/**
 * The report file exists but cannot be written, as when another program has it open.
 */
public class FileInUseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FileInUseException(Throwable cause) {
        super(cause);
    }
}
