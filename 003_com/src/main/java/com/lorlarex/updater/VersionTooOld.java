/*
 * Checked exception, thrown when the remote major version exceeds the local one.
 */
package com.lorlarex.updater;

/**
 * Has no message, so run() reports an empty failure string.
 */
public class VersionTooOld extends Exception {
}
