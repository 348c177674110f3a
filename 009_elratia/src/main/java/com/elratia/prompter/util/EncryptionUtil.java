/*
 * A second AES helper that returns raw ciphertext as an ISO-8859-1 string instead of Base64.
 * initSecurity must run first: it creates the key and a Cipher for "AES" with the provider's
 * default mode and padding. encrypt and decrypt re-init that shared cipher on every call. Until
 * initSecurity succeeds, cipher is null and both methods throw NullPointerException.
 */
package com.elratia.prompter.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
	private static final String ENCRYPT_KEY = "PLACEHOLDER_KEY2";
    private static Cipher cipher;
    private static Key aesKey;

    public static String encrypt( String unencrypted ) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        cipher.init( Cipher.ENCRYPT_MODE, aesKey );
        byte[] padded = padMultiple16( unencrypted.getBytes() );
        byte[] encrypted = cipher.doFinal( padded );

        // ISO-8859-1 maps each byte to one char and back, so the ciphertext survives the String
        // round trip into decrypt.
        return new String( encrypted, StandardCharsets.ISO_8859_1 );
    }

    public static String decrypt( String encrypted ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        cipher.init( Cipher.DECRYPT_MODE, aesKey );
        // For ciphertext that is already a multiple of 16 bytes, length % 8 is 0, so no bytes are
        // added.
        byte[] padded = padMultiple8( encrypted.getBytes( StandardCharsets.ISO_8859_1 ) );
        String decrypted = new String( cipher.doFinal(padded));

        // trim strips every char at or below U+0020, which includes trailing zero bytes and
        // spaces.
        return decrypted.trim();
    }

    /**
     * Returns false and clears both fields if AES is unavailable; check the result before
     * encrypting.
     */
    public static boolean initSecurity() {
        boolean retval = false;

        try {
            aesKey = new SecretKeySpec( ENCRYPT_KEY.getBytes(), "AES" );
            cipher = Cipher.getInstance( "AES" );
            retval = true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            cipher = null;
            aesKey = null;
        }

        return retval;
    }

    /**
     * Return a copy of the input with (length % 16) zero bytes appended.
     * @param input
     * @return the input followed by the zero bytes.
     */
    private static byte[] padMultiple16( byte[] input ) {
        // Example: 20 bytes gives padLength 4 and a 24-byte result; 16 bytes gives 0 and an
        // unchanged copy.
        int length = input.length;
        int padLength = length % 16;
        byte[] padded = new byte[length + padLength];

        for ( int i=0; i < length; i++ ) {
            padded[i] = input[i];
        }

        for ( int j=length; j < (length+padLength); j++ ) {
            padded[j] = 0;
        }

        return padded;
    }

    private static byte[] padMultiple8( byte[] input ) {
        int length = input.length;
        // Example: 12 bytes gets 4 zero bytes, making 16; 32 bytes gets none.
        int padLength = length % 8;
        byte[] padded = new byte[length + padLength];

        for ( int i=0; i < length; i++ ) {
            padded[i] = input[i];
        }

        for ( int j=length; j < (length+padLength); j++ ) {
            padded[j] = 0;
        }

        return padded;
    }
}
