package com.elratia.common.core.encryption;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Encodes a text into a storable string and decodes it back.
 */
public abstract class EncryptUtil {
    public abstract String encode(String text) throws ResourceUnavailableException;

    public abstract String decode(String text) throws ResourceUnavailableException;
}
