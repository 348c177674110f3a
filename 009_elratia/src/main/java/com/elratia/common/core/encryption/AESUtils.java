package com.elratia.common.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * AES encryption with the given key; the cipher text is carried as base32 text.
 */
public class AESUtils extends EncryptUtil {
    private final SecretKeySpec key;

    private AESUtils(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static AESUtils init(String key) throws GeneralSecurityException {
        AESUtils utils = new AESUtils(key);
        // Fails here, at start, when the key does not suit AES.
        utils.cipher(Cipher.ENCRYPT_MODE);
        return utils;
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public String encodeBinaryToBase32(byte[] data) throws GeneralSecurityException {
        return new Base32().encodeAsString(cipher(Cipher.ENCRYPT_MODE).doFinal(data));
    }

    public byte[] decodeBase32ToBinary(String data) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(new Base32().decode(data));
    }

    public String encode(String text) throws ResourceUnavailableException {
        try {
            return encodeBinaryToBase32(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new ResourceUnavailableException("Unable to encrypt", e);
        }
    }

    public String decode(String text) throws ResourceUnavailableException {
        try {
            return new String(decodeBase32ToBinary(text), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new ResourceUnavailableException("Unable to decrypt", e);
        }
    }
}
