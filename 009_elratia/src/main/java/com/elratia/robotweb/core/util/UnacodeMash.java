/*
 * Converts password strings to and from an encoded text form using one AESUtils instance, created
 * on first use and then reused by all methods. mash turns the string into UTF-8 bytes and encodes
 * them to Base32 through that instance; unMash decodes Base32 and rebuilds the UTF-8 string. Any
 * failure, including setup, is reported as ResourceUnavailableException.
 */
package com.elratia.robotweb.core.util;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.AESUtils;
import com.elratia.common.core.encryption.EncryptUtil;

/**
 * Helper class responsible for the encryption of passwords.
 */
public class UnacodeMash {
	private static AESUtils crypto = null;

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards; setup
	 * failures are wrapped with their cause.
	 */
	private static AESUtils getAESUtil() throws ResourceUnavailableException {
		if (crypto == null) {
			try {
				crypto = AESUtils.init("PLACEHOLDER_KEY_");
			} catch (Exception ex) {
				throw new ResourceUnavailableException("Unable to initialize the encrpytion.", ex);
			}
		}
		return crypto;
	}

	/**
	 * Gives data managers the shared instance through its EncryptUtil type.
	 */
	public static EncryptUtil getForDataManagers() throws ResourceUnavailableException {
		return getAESUtil();
	}

	/**
	 * Encrypt a String into a StrongString.
	 */
	public static String mash(String data) throws ResourceUnavailableException {
		try {
			// The UTF-8 bytes here must match the UTF-8 decoding in unMash for the round trip to
			// return the same string.
			byte[] bytes = data.getBytes("utf8");
			return getAESUtil().encodeBinaryToBase32(bytes);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to encrypt password", e);
		}
	}

	/**
	 * Take an encrypted String (StrongString) and return a String of the
	 * unencrypted data.
	 */
	public static String unMash(String data) throws ResourceUnavailableException {
		try {
			// Any decode or charset failure becomes ResourceUnavailableException with its cause.
			byte[] bytes = getAESUtil().decodeBase32ToBinary(data);
			return new String(bytes, "utf8");
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to decrypt password", e);
		}
	}

}
