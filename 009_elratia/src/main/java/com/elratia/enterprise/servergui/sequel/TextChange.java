package com.elratia.enterprise.servergui.sequel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TextChange {
	private static Logger logger = LogManager.getLogger(TextChange.class);

	static private String OUTFILE_KEY = "outfile";
	static private int totalLines = 0;
	static private int changedLines = 0;

	/**
	 * 14 sends each line through regex String.replaceAll; any other value sends it through the
	 * literal searchAndReplace, so the meaning of the pattern depends on this flag.
	 */
	private static int whichSearchMethod = 14;
	static {
		try {
			// Fall back to the manual search when String.replaceAll is not available
			String probe = "";
			probe.replaceAll("", "");
		}
		catch(NoSuchMethodError noMethodError) {
			whichSearchMethod = 13;
		}
	}

	private static void startLogging(String mylogging)
	{
	}

	/**
	 * Port "80" is left off and any other port is appended, e.g. "8080" gives "<host
	 * address>:8080". Returns "unknown" if the local host cannot be resolved.
	 */
	private static String getDottedIpaddressWithPort(String port)
	{
		String localhost = "unknown";

		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			if (port.equalsIgnoreCase("80"))
				localhost = addr.getHostAddress(); /* use this dotted ip address port 80 */
			else
				localhost = addr.getHostAddress() + ":" + port;
		}
		catch (Exception e)
		{
			logger.info("getDottedIpaddressWithPort exception");
		}
		return (localhost);
	}

	public static void main(String[] args) {

		if (args.length == 5)
			startLogging("ON");
		else
			startLogging("OFF");

		for (int x = 0; x < args.length; x++) {
			logger.info("arg" + x + " " + args[x]);
		}

		// Arguments are file, backup file, pattern and replacement; a fifth only switches logging
		// and a sixth is a port.
		if (args.length < 4 ) {
			logger.info("textchange called with " + args.length + " args, need 4 or more args to run.");
			System.exit(0);
		}

		try {
			String filename = args[0];
			String backupFilename = args[1];
			String pattern = args[2];
			String replaceText = args[3];

			if (args.length == 6)
			{
				// With six arguments the given replacement text is discarded in favour of this
				// host's address.
				replaceText = TextChange.getDottedIpaddressWithPort(args[5]);
			}

			TextChange.replace(filename, backupFilename, pattern, replaceText);

			logger.info("changed lines " + changedLines);
			logger.info("total   lines " + totalLines);

			System.exit(0);
		}
		catch(Exception e) {
			logger.error("Exception", e);
		}
	}

	/**<pre>
	 * This utility routine will look through the given file for all lines
	 * matching the given pattern, and replace that pattern with the given
	 * replacement text.
	 *</pre>
	 * @param filename - The name of the file to be modified.
	 * @param backupFilename - Where the original file is moved to, or null for no backup.
	 * @param pattern - The pattern that we're looking for.
	 * @param replaceText - What to replace the pattern with.
	 * @throws IOException
	 */
	public static void replace(String filename, String backupFilename,
			String pattern, String replaceText) throws IOException {
		if (filename == null)
			throw new NullPointerException("The filename passed in was null.");

		if (replaceText == null)
			replaceText = "";

		File sourceFile = new File(filename);
		// The whole file is read and closed before the rename below, so the original can be moved
		// while its lines stay in memory.
		BufferedReader reader = new BufferedReader(new FileReader(sourceFile));

		Vector modifiedLines = new Vector();
		String line = null;
		String modLine = null;

		try {
		while (true) {
			line = reader.readLine();
			if (line == null)
				break;

			if (whichSearchMethod == 14) {
				// replaceAll treats $ and \ in replaceText as group references and escapes, not
				// literal characters.
				modLine = line.replaceAll(pattern, replaceText);
				// Counts lines that differ, not matches; these counters are static and keep adding
				// up across calls.
				if (modLine.compareTo(line) != 0)
					changedLines++;
				modifiedLines.add(modLine);
			}
			else {
				modLine = TextChange.searchAndReplace(line, pattern, replaceText);
				if (modLine.compareTo(line) != 0)
					changedLines++;
				modifiedLines.add(modLine);
			}
			totalLines++;
		}
		} finally {
			reader.close();
		}

		// After the file has been read in, rename the original file to the backup file
		// and write the modifiedLines back out to the original filename.
		if (backupFilename != null) {
			File backupfile = new File(backupFilename);
			// Any old backup is deleted first, since renameTo does not overwrite an existing file
			// on every platform.
			backupfile.delete();
			if (!sourceFile.renameTo(backupfile))
				throw new IOException("Could not rename " + filename + " to " + backupFilename);
		}

		// println writes the platform line separator, so every line, including the last, ends with
		// one.
		PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(
				filename)));

		for (Iterator iterator = modifiedLines.iterator(); iterator.hasNext();) {
			line = (String) iterator.next();
			writer.println(line);
		}

		writer.close();
	}

	/**
	 * Literal, non-regex replacement of every occurrence; null s gives null and a null replace
	 * removes matches. E.g. "a.b" with "." and "::" gives "a::b".
	 */
	static public String searchAndReplace(String s, String find, String replace) {
		if (s == null)
			return null;

		if (replace == null)
			replace = "";

		StringBuffer sb = new StringBuffer(s);

		// indexOf treats -1 as 0, so the first search starts at the beginning.
		int nextMatch = -1;

		while (nextMatch < sb.length()) {
			nextMatch = s.indexOf(find, nextMatch);

			if (nextMatch == -1)
				break;

			sb.replace(nextMatch, nextMatch + find.length(), replace);

			// continue after the inserted text, since s now holds the replaced string
			nextMatch += replace.length();

			s = sb.toString();
		}
		return sb.toString();
	}
}
