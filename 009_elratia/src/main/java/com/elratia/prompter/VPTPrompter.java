/*
 * Command-line entry point that reads a request file, gets credentials, shows a command prompt
 * dialog for an AS400 system, and writes the prompted command or an error back over the same file.
 * main runs the steps in a fixed order. parseArgs sets the paths, getCommandFromFile fills the
 * static host, command, username and password fields, and then credentials are either decrypted
 * from the file or collected by promptUser. After parsing, each checked failure goes through
 * recordErrorAndAbort, which overwrites the file with an error record before exiting with a
 * negative code.
 */
package com.elratia.prompter;

import com.elratia.prompter.busobj.Credential;
import com.elratia.prompter.dialog.CredentialDialog;
import com.ibm.as400.access.AS400;
import com.ibm.as400.ui.util.CommandPrompter;

import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFrame;

public class VPTPrompter {
	/**
	 * Process exit codes: zero on success and a distinct negative value for each failing stage, so
	 * the calling process can tell which step stopped.
	 */
	public static final int EXIT_OK = 0;
	public static final int ERROR_PARAMS = -1;
	public static final int ERROR_COMMAND = -2;
	public static final int ERROR_SECURITY = -3;
	public static final int ERROR_USER_CANCEL_AUTH = -4;
	public static final int ERROR_USER_CANCEL_PROMPT = -5;
	public static final int ERROR_REQ_PROP = -6;

	/**
	 * Shared state filled by getCommandFromFile and promptUser and read by main; each field stays
	 * null until a matching line or the dialog sets it.
	 */
	private static String command;
	private static String host;
	private static String username = null;
	private static String password = null;
	private static String inFile;
	private static String outFile;

	public static void main(String[] args) throws Exception {
		// Argument errors exit directly without writing a file, because outFile is still null at
		// this point.
		if (!parseArgs(args)) {
			System.out.println("ERROR: Invalid parameters. See usage above.");
			System.exit(ERROR_PARAMS);
		}

		if (!getCommandFromFile()) {
			recordErrorAndAbort(ERROR_COMMAND, "Failed to get Command from input file.");
		}

		// Checked after reading, so a file with no host or command line is reported with its own
		// code instead of failing inside the prompter.
		if (host == null || command == null) {
			recordErrorAndAbort(ERROR_REQ_PROP, "Required properties are missing.");
		}

		// The file holds the password encrypted, and it is decrypted only when both user and
		// password lines were present; otherwise the dialog supplies plain values.
		if (username != null && password != null) {
			password = com.elratia.prompter.util.Encryption.decrypt(password);
		} else if (!promptUser()) {
			recordErrorAndAbort(ERROR_USER_CANCEL_AUTH, "User canceled credential prompt.");
		}

		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new FlowLayout());

		// The AS400 object receives the plain-text password, so decryption or the dialog must have
		// run first.
		AS400 system = new AS400(host, username, password);
		CommandPrompter cp = new CommandPrompter(frame, system, command);
		
		int retCode = cp.showDialog();

		// 0 = prompt confirmed, 1 = prompt cancelled
		if (retCode == 0) {
			String cmdString = cp.getCommandString(); //the actual command string
			// Re-encrypted so the output file carries the password in the same form
			// getCommandFromFile decrypts on a later run.
			String encryptedPassword = com.elratia.prompter.util.Encryption.encrypt(password);
			com.elratia.prompter.util.CommandResponseUtil.writeCommandToOutputFile(outFile, host, cmdString, username, encryptedPassword);
		} else if (retCode == 1) {
			recordErrorAndAbort(ERROR_USER_CANCEL_PROMPT, "User cancelled prompting.");
		}

		// Reached on confirm, and also when showDialog returns neither 0 nor 1, in which case the
		// file is left unchanged.
		System.exit(EXIT_OK);
	}

	private static boolean parseArgs(String[] args) {
		if (args.length < 1) {
			showUse();
			return false;
		}
		System.out.println("VPTPrompter was called: args[] " + args[0]);
		inFile = args[0];
		// Output replaces input: the same path is read first and overwritten later.
		outFile = inFile;
		return true;
	}

	private static boolean getCommandFromFile() {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));

			// Each line is matched by its prefix from CommandResponseUtil, and the trimmed
			// remainder becomes the value. A later line with the same prefix overwrites an earlier
			// one. Example: "host : SYS1" gives host "SYS1".
			String line = in.readLine();
			while (line != null) {
				if (line.startsWith(com.elratia.prompter.util.CommandResponseUtil.HOST)) {
					host = line.replace(com.elratia.prompter.util.CommandResponseUtil.HOST, "").trim();
					System.out.println("### File contained HOST: " + host);
				} else if (line.startsWith(com.elratia.prompter.util.CommandResponseUtil.USER)) {
					username = line.replace(com.elratia.prompter.util.CommandResponseUtil.USER, "").trim();
					System.out.println("### File contained USERNAME: " + username);
				} else if (line.startsWith(com.elratia.prompter.util.CommandResponseUtil.PASSWORD)) {
					password = line.replace(com.elratia.prompter.util.CommandResponseUtil.PASSWORD, "").trim();
					System.out.println("### File contained PASSWORD");
				} else if (line.startsWith(com.elratia.prompter.util.CommandResponseUtil.COMMAND)) {
					command = line.replace(com.elratia.prompter.util.CommandResponseUtil.COMMAND, "").trim();
					System.out.println("### File contained COMMAND: " + command);
				} else if (line.startsWith(com.elratia.prompter.util.CommandResponseUtil.STATUS)) {
					System.out.println("### File contained STATUS");
				} else {
					System.out.println("### Unknown line: " + line);
				}

				line = in.readLine();
			}
			// Succeeds even if no known line was found; main checks for missing values afterwards.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false when no credential comes back or sign-on was not validated; in the second case
	 * username and password are still overwritten.
	 */
	private static boolean promptUser() {
		 CredentialDialog dialog = new CredentialDialog();
		 Credential credential = dialog.prompt(host);

		 if (credential == null) {
			 return false;
		 }

		 username = credential.getUsername();
		 password = credential.getPassword();
		 return credential.isValidated();
	}

	private static void showUse() {
		System.out.println("VPTPrompter usage:");
		System.out.println("Param1 : Input File (full path) ");
		System.out.println("Param2 : UserID (Optional)");
		System.out.println("Param3 :Encrypted Password (Optional)");
	}
	
	/**
	 * The error record is written first so the message is on file even though the process then
	 * ends with errorCode.
	 */
	private static void recordErrorAndAbort(int errorCode, String message) {
		com.elratia.prompter.util.CommandResponseUtil.writeErrorToOutputFile(outFile, message);
		System.out.println("ERROR: " + message);
		System.exit(errorCode);
	}
}
