package com.braterio.logfaces.server.util;

/**
 * Passwords as the server's SSL settings hold them.
 */
public class Password {

	/**
	 * @return the password in obfuscated ("OBF:") form
	 */
	public static String obfuscate(String password) {
		return org.eclipse.jetty.util.security.Password.obfuscate(password);
	}
}
