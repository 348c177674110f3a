/*
 * Writes the "prefix : value" line format that VPTPrompter reads back. The constants are the
 * prefixes that both these writers and VPTPrompter's reader match, so changing one changes the
 * file format on both sides. The error and command writers replace the whole file, while
 * writeOutputFile appends a status line and message text.
 */
package com.elratia.prompter.util;

import com.ibm.as400.access.AS400Message;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class CommandResponseUtil {
	public static final String STATUS = "success : ";
	public static final String HOST = "host : ";
	public static final String USER = "user : ";
	public static final String PASSWORD = "encrypted_password : ";
	public static final String ERROR_MESSAGE = "error_message : ";
	public static final String COMMAND = "command : ";

	/**
	 * The platform line separator, so lines end in CRLF on Windows and LF elsewhere.
	 */
	private static final String SEPERATOR = System.getProperty("line.separator");

	public static boolean writeOutputFile(String outFile, AS400Message[] messages, boolean success) {
		BufferedWriter out = null;
		try {
			// Append mode: a blank line, the status and the messages are added after whatever the
			// file already holds.
			out = new BufferedWriter(new FileWriter(outFile, true));

			out.write(SEPERATOR);
			out.write(STATUS + success + SEPERATOR);

			// Each message adds only its text, one per line; a null array throws
			// NullPointerException from Arrays.asList.
			for (AS400Message message : Arrays.asList(messages)) {
				out.write(message.getText() + SEPERATOR);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if ( out != null ) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean writeErrorToOutputFile(String outFile, String error) {
		BufferedWriter out = null;
		try {
			// Overwrite mode replaces the request, leaving only the error message and a false
			// status.
			out = new BufferedWriter(new FileWriter(outFile, false));
			out.write(ERROR_MESSAGE + error + SEPERATOR);
			out.write(STATUS + "false" + SEPERATOR);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if ( out != null ) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean writeCommandToOutputFile(String outFile, String host, String command) {
		// Omits both credential lines by passing nulls.
		return writeCommandToOutputFile(outFile, host, command, null, null);
	}

	public static boolean writeCommandToOutputFile(String outFile, String host, String command, String username, String encryptedPassword) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(outFile, false));
			out.write(HOST + host + SEPERATOR);
			out.write(COMMAND + command + SEPERATOR);
			// Credential lines are written only when given; otherwise the reader leaves username
			// and password null.
			if (username != null)
				out.write(USER + username + SEPERATOR);
			if (encryptedPassword != null)
				out.write(PASSWORD + encryptedPassword + SEPERATOR);
			// The final status line has no trailing separator.
			out.write(STATUS + "true");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if ( out != null ) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
