// Stand-in for de.schlichtherle.util.ObfuscatedString, which no registry serves. 006_server's
// Environment builds one from a long[] and calls toString(). This stand-in has that signature only:
// it decodes nothing, holds no plain text and gives an empty string.
package de.schlichtherle.util;

public final class ObfuscatedString {

    public ObfuscatedString(long[] obfuscated) {
    }

    @Override
    public String toString() {
        return "";
    }
}
