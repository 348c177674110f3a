/*
 * Encrypts a string with AES into Base64 text, using a key derived from a string, and decrypts
 * such text back with the same key. Both methods derive the key the same way and convert text with
 * the platform default charset, so a value decodes to the original only when key and charset match
 * on both sides. encode logs failures and returns null, while decode throws them to the caller.
 */
package com.dalralix.login.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class provides methods used for encrypting/decrypting of some data using secret key (private one).
 */
public class EncoderUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(EncoderUtil.class);
    /**
     * Keys longer than this many characters are cut before being turned into bytes.
     */
    public static final int MAX_KEY_LENGTH = 16;

    public static String encode(String input, String key) {
        String ret = null;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

            if (key.length() > MAX_KEY_LENGTH)
                key = key.substring(0, MAX_KEY_LENGTH);

            // A byte length that AES accepts (16, 24 or 32) is kept, and any other is cut or
            // zero-filled to 16. For example, "abc" gives 3 key bytes followed by 13 zero bytes.
            byte[] raw = key.getBytes();
            if (raw.length != 16 && raw.length != 24 && raw.length != 32)
                raw = Arrays.copyOf(raw, MAX_KEY_LENGTH);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            try (
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    CipherOutputStream cos = new CipherOutputStream(bos, cipher)) {
                cos.write(input.getBytes());
                cos.flush();
                // Closing the cipher stream runs the final block with its padding, and reading the
                // buffer before that would miss the last block.
                cos.close();
                bos.close();
                out.close();
                byte[] encryptedBytes = out.toByteArray();
                ret = Base64.getEncoder().encodeToString(encryptedBytes);

            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        return ret;
    }

    public static String decode(String encrypted, String key) throws Exception {

        if (key.length() > MAX_KEY_LENGTH)
            key = key.substring(0, MAX_KEY_LENGTH);

        byte[] raw = key.getBytes();
        if (raw.length != 16 && raw.length != 24 && raw.length != 32)
            raw = Arrays.copyOf(raw, MAX_KEY_LENGTH);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        // Base64 decoding runs before the cipher, so malformed text fails with
        // IllegalArgumentException.
        byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);

        Cipher cipher;
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int bytesRead;
        try (
                InputStream in = new ByteArrayInputStream(encryptedBytes);
                CipherInputStream cis = new CipherInputStream(in, cipher)) {
            // Reads in 32-byte chunks until the cipher stream is drained; the padding is removed
            // as the last block is read.
            while ((bytesRead = cis.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }

        byte[] output = out.toByteArray();

        return new String(output);

    }

}
