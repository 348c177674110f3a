/*
 * Symmetric encryption and decryption of short strings such as the stored password, using AES in
 * CBC mode without cipher padding, with results as Base64 text. Both Cipher objects are built once
 * in the static initializer from a fixed key and IV and are shared by every call. If that setup
 * fails, they stay null, and later calls catch the resulting exception and return null. padString
 * pads plaintext with spaces to a 16-byte boundary, and decrypt trims them off again.
 */
package com.elratia.prompter.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Encrypt and decrypt using a symmetric key.
 *
 */
public class Encryption {

  private static final String ALGORITHM = "AES/CBC/NoPadding";
  private static final String keyValue ="PLACEHOLDER_KEY1";
  private static final String ivValue = "fedcba9876543210";

  /**
   * Shared across calls and not synchronized; each doFinal returns the cipher to its initialised
   * state so it can be reused.
   */
  private static Cipher ecipher;
  private static Cipher dcipher;

  static {
      try {
        IvParameterSpec iv = new IvParameterSpec( ivValue.getBytes("UTF-8") );
        SecretKeySpec key = new SecretKeySpec( keyValue.getBytes("UTF-8"), "AES");

        ecipher = Cipher.getInstance( ALGORITHM );
        dcipher = Cipher.getInstance( ALGORITHM );
        ecipher.init( Cipher.ENCRYPT_MODE, key, iv );
        dcipher.init( Cipher.DECRYPT_MODE, key, iv );
      } catch (Exception e) {
        System.out.println("Failed in initialization of ecipher or dcipher");
        e.printStackTrace(System.out);
      }
}

  /**
   * Encrypt a String
   * The result is a Base64 encoded String representation of the encrypted,
   * space-padded value.
   */
  public static String encrypt(String value) {
	String encryptedValue = null;

	// Null or blank input returns null without encrypting; surrounding whitespace is trimmed
	// first.
	if (StringUtils.isNotBlank(value)) {
		value = padString(value.trim());

        try {
            // NoPadding needs a multiple of 16 bytes, which padString guarantees because both use
            // the default charset.
            byte[] encVal = ecipher.doFinal( value.getBytes() );
		    encryptedValue = StringUtils.trim( Base64.getEncoder().encodeToString(encVal) );
	    } catch (Exception e) {
	        System.out.println("Failed in encryption of String");
	        e.printStackTrace(System.out);
	    }
	}

    return encryptedValue;
  }

  /**
   * Decrypt an encoded String
   * value is Base64 encoded. The final result will be a decoded and decrypted
   * version of value.
   */
  public static String decrypt(String value) {
    String decryptedValue = null;

    // Null or blank input, bad Base64, or a length that is not a multiple of 16 all end with null.
    if (StringUtils.isNotBlank(value)) {
    	try {
    	    byte [] decordedValue = Base64.getDecoder().decode(value);
    	    byte [] decValue = dcipher.doFinal(decordedValue);

    	    // Trimming removes the space padding; the input to encrypt was already trimmed, so no
    	    // original whitespace is lost.
    	    decryptedValue = StringUtils.trim( new String(decValue) );
      } catch (Exception e) {
        System.out.println("Failed in decryption of String");
        e.printStackTrace(System.out);
      }
    }

    return decryptedValue;
  }

  /**
   * Adds 1 to 16 spaces. "abc" is 3 bytes and gets 13 to reach 16, while a 16-byte string gets a
   * full 16 more, since remainder 0 gives padLength 16.
   */
  private static String padString(String source) {
	    char paddingChar = ' ';
	    int size = 16;
	    int remainder = source.getBytes().length % size;
	    int padLength = size - remainder;

	    for (int i = 0; i < padLength; i++) {
	      source += paddingChar;
	    }

	    return source;
   }
}
