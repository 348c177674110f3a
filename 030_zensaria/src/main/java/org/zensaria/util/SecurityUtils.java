/*
 * Hashes, MACs, decrypts and hex-encodes data with the JCA classes MessageDigest, Mac and Cipher,
 * plus a hand-written block chaining step. The public MAC and decrypt methods delegate to two
 * private helpers. Each helper builds a SecretKeySpec from the key string's default-charset bytes,
 * and the result is returned raw or rendered as lowercase hex through byteArrayToHex or as Base64
 * through the JDK encoder. decryptAES works on hex text, turning it into bytes with
 * StringUtils.hexStringToByteArray before decrypting.
 */
package org.zensaria.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class SecurityUtils
{
	/**
	 * Hashes the default-charset bytes of value, so the digest of non-ASCII text can differ
	 * between platforms; the 16-byte digest becomes 32 hex chars.
	 */
	public static String generateMD5( String value )
	{
		try
		{
			MessageDigest md;
			md = MessageDigest.getInstance( "MD5" );
			md.update( value.getBytes() );
			byte[] md5 = md.digest();
			return SecurityUtils.byteArrayToHex( md5 );
		}
		catch ( NoSuchAlgorithmException e )
		{
			throw new RuntimeException( e );
		}
	}

	public static String generateMacAsHex( String privateKey, String input, String algorithm ) throws Exception
	{
		return byteArrayToHex( generateMac( privateKey, input, algorithm ) );
	}

	public static String generateMacAsBase64( String privateKey, String input, String algorithm ) throws Exception
	{
		return Base64.getEncoder().encodeToString( generateMac( privateKey, input, algorithm ) );
	}

	/**
	 * The argument order flips here: the public methods take the key first, while decryptMethod
	 * takes the input first.
	 */
	public static byte[] decrypt( String privateKey, String input, String algorithm ) throws Exception
	{
		return decryptMethod( input, privateKey, algorithm );
	}

	public static String decryptAsHex( String privateKey, String input, String algorithm ) throws Exception
	{
		return byteArrayToHex( decryptMethod( input, privateKey, algorithm ) );
	}
	
	static public String decryptAES(String key, String iv, String hexText) {

		StringBuffer out = new StringBuffer();
		try {	
			byte[] keyBytes = StringUtils.hexStringToByteArray(key); 
			byte[] textBytes = StringUtils.hexStringToByteArray(hexText);
			byte[] result= AES.decrypt( textBytes,  keyBytes );
			// The first 16-byte block of AES.decrypt's output is XORed with the ASCII bytes of iv,
			// and each later block with the ciphertext block before it, which the loop stores
			// after each step.
			byte[] xorkey=iv.getBytes("ASCII");
			String res;
			// Integer division gives the block count, e.g. 32 ciphertext bytes give two rounds,
			// and a trailing partial block is skipped.
			for(int i=0;i<Math.ceil(textBytes.length/16);i++) { // nr. 16 byte blocks
				res=xor(xorkey,Arrays.copyOfRange(result, i*16, i*16+16));
				xorkey=Arrays.copyOfRange(textBytes, i*16, i*16+16);
				out.append(res);
			}
			
		} catch (UnsupportedEncodingException e) {  
			throw new RuntimeException( e );
		}
		// trim removes chars at or below U+0020 from both ends of the decrypted text.
		return out.toString().trim();
	}

	private static byte[] generateMac( String privateKey, String input, String algorithm ) throws Exception
	{
		byte[] keyBytes = privateKey.getBytes();
		Key key = new SecretKeySpec( keyBytes, 0, keyBytes.length, algorithm );
		Mac mac = Mac.getInstance( algorithm );
		mac.init( key );
		return mac.doFinal( input.getBytes() );
	}

	private static byte[] decryptMethod( String input, String privateKey, String algorithm ) throws Exception
	{
		byte[] keyBytes = privateKey.getBytes();
		Key key = new SecretKeySpec( keyBytes, algorithm );
		Cipher c = Cipher.getInstance( algorithm );
		c.init( Cipher.DECRYPT_MODE, key );
		// ISO-8859-1 maps each char 0–255 to exactly one byte, so input must carry the ciphertext
		// bytes as chars in that range.
		return c.doFinal( input.getBytes( StandardCharsets.ISO_8859_1 ) );
	}
	private static String xor(byte[] s1, byte[] s2) {
		StringBuilder sb = new StringBuilder();

		for(int i=0;i<s1.length && i<s2.length; i++) {
			sb.append((char) (s1[i] ^ s2[i]));
		}
		return sb.toString();
	}
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first; e.g. byte -1 masks to 255,
	 * giving nibbles 15 and 15, so "ff".
	 */
	public static String byteArrayToHex( byte[] a )
	{
		String hexDigitChars = "0123456789abcdef";

		StringBuffer buf = new StringBuffer( a.length * 2 );
		for ( int cx = 0; cx < a.length; cx++ )
		{
			int hn = ( a[cx] & 0xff ) / 16;
			int ln = a[cx] & 0x0f;
			buf.append( hexDigitChars.charAt( hn ) );
			buf.append( hexDigitChars.charAt( ln ) );
		}

		return buf.toString();
	}
}
