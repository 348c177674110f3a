package org.zensaria.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Raw AES block decryption (no chaining, no padding); SecurityUtils.decryptAES chains the blocks.
 */
public class AES {

	public static byte[] decrypt(byte[] cipherText, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			int length = cipherText.length - cipherText.length % 16;
			return cipher.doFinal(cipherText, 0, length);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Cannot decrypt: " + e.getMessage(), e);
		}
	}
}
