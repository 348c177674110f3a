/*
 * Checked exception raised when waiting for the update lock times out.
 */
package com.dalralix.launcher.files;

public final class LockTimeoutException extends Exception {
    public LockTimeoutException(String message) {
        super(message);
    }
}
