package org.zensaria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SecurityUtilsTest {

	private static final String KEY_HEX = "000102030405060708090a0b0c0d0e0f";
	private static final String IV = "abcdefghijklmnop";

	/**
	 * decryptAES undoes AES-CBC over several blocks, the IV given as text.
	 */
	@Test
	public void decryptAESReadsCbcCipherText() throws Exception {
		String plain = "http://example.com/stream/0123456789.m3u8";
		byte[] padded = new byte[48];
		System.arraycopy(plain.getBytes("ASCII"), 0, padded, 0, plain.length());
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(StringUtils.hexStringToByteArray(KEY_HEX), "AES"),
				new IvParameterSpec(IV.getBytes("ASCII")));
		String cipherHex = SecurityUtils.byteArrayToHex(cipher.doFinal(padded));

		assertEquals(plain, SecurityUtils.decryptAES(KEY_HEX, IV, cipherHex));
	}

	/**
	 * decrypt reads the ciphertext one char per byte, bytes of 0x80 and above included.
	 */
	@Test
	public void decryptReadsBinaryCipherTextFromString() throws Exception {
		String key = "0123456789abcdef";
		byte[] plain = "media-item-42".getBytes("ASCII");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("ASCII"), "AES"));
		String cipherText = new String(cipher.doFinal(plain), StandardCharsets.ISO_8859_1);

		assertArrayEquals(plain, SecurityUtils.decrypt(key, cipherText, "AES"));
		assertEquals(SecurityUtils.byteArrayToHex(plain), SecurityUtils.decryptAsHex(key, cipherText, "AES"));
	}
}
