package com.elratia.common.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * AES-GCM encryption with the given key and a fresh random IV for each text; the IV and then the
 * cipher text are carried as one base32 text.
 */
public class AESUtils extends EncryptUtil {
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKeySpec key;

    private AESUtils(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static AESUtils init(String key) throws GeneralSecurityException {
        AESUtils utils = new AESUtils(key);
        // Fails here, at start, when the key does not suit AES.
        utils.cipher(Cipher.ENCRYPT_MODE, new byte[IV_LENGTH]);
        return utils;
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        return cipher;
    }

    public String encodeBinaryToBase32(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipher.getOutputSize(data.length));
        cipher.doFinal(data, 0, data.length, out, IV_LENGTH);
        return new Base32().encodeAsString(out);
    }

    public byte[] decodeBase32ToBinary(String data) throws GeneralSecurityException {
        byte[] in = new Base32().decode(data);
        // A text too short for the IV and the tag fails with a GeneralSecurityException, as an altered one does.
        int ivEnd = Math.min(IV_LENGTH, in.length);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH));
        byte[] out = new byte[cipher.getOutputSize(in.length - ivEnd)];
        return Arrays.copyOf(out, cipher.doFinal(in, ivEnd, in.length - ivEnd, out));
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
