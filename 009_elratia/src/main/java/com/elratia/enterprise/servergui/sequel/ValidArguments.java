/*
 * Defines the recognised command-line switches, each pairing a prefix with a help line, and
 * answers whether a given argument matches one. A static block builds two lookup maps when the
 * enum is first used: one holding every switch by its prefix, and one holding only the four help
 * forms. isValid tries an exact lookup and then falls back to a prefix match, so a switch with its
 * value appended still counts. isHelpRequest accepts only exact matches.
 */
package com.elratia.enterprise.servergui.sequel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum ValidArguments {
	SEQUEL_PATH("-s", "-s[path]      Optional - The path to where the Sequel files are found."),
	SILENT_INSTALL("-q", "-q            Optional - Perform the install without presenting the GUI."),
	ARCH_TYPE("-DArchProperty=", "-DArchProperty=[x86 or x64]      Architecture type x86 or x64"),
	SCHEDULER_OPTION("-rS", "-rS[0 or 1]   Optional - 0 = Run Scheduler, 1 = Hold Scheduler."),
	AGENT_QUEUES_OPTION("-rA", "-rA[0 or 1]   Optional - 0 = Release Agent Queues, 1 = Hold Agent Queues."),

	// Port arguments that can be passed in on the command line.

	LISTEN_PORT("-pES", "-pES[port]   Optional - The port number for the Sequel Web Server's Listen port."),
	DATABASE_PORT("-pDB", "-pDB[port]   Optional - The port number for the Sequel Web Server's Database port."),

	SHUTDOWN_PORT("-pSD", "-pSD[port]   Optional - The port number for the Web Server's Shutdown port."),
	CONNECTOR_PORT("-pCP", "-pCP[port]   Optional - The port number for the Web Server's http port."),
	AJP_PORT("-pAJ", "-pAJ[port]   Optional - The port number for the Web Server's AJP1.3 port."),

	GENERATE_SETUP_PATH("-g", "-g[path]     Generate the setup file and into what location."),

	// User creation arguments.
	CREATE_WINDOWS_USER("-c", "-c           Create the Windows user Sequel and prompt for a user entered password."),
	CREATE_TOMCAT_USER("-ctu", "-ctu\t\tCreate the tomcat user authorized to Global SWS settings."),
	SEQUEL_PASSWORD("-pw", "-pw[pw]      The password to use when creating the Sequel Windows User."),
	TOMCAT_USER("-tuUP", "-tuUP['username;password']      Username and password (separated by a semicolon) specified for tomcat to have a special permission to Sequel app settings."),

	// Help options; both the dash and the slash forms are accepted.
	HELP_OPTION1("-h", "-h           Display this help information."),
	HELP_OPTION2("/h", "/h           Display this help information."),
	HELP_OPTION3("--help", "--help           Display this help information."),
	HELP_OPTION4("-?", "-?           Display this help information.");

	private String argument;
	private String description;

	private static Map<String, ValidArguments> argumentMap;
	private static Map<String, ValidArguments> helpMap;
	static {
		argumentMap = new HashMap<String, ValidArguments>();
		helpMap = new HashMap<String, ValidArguments>();
		for (ValidArguments v: ValidArguments.values()) {
			argumentMap.put(v.argument, v);
			// The help forms also stay in argumentMap, so isValid accepts them as well as
			// isHelpRequest.
			if (v.equals(HELP_OPTION1) || v.equals(HELP_OPTION2) || v.equals(HELP_OPTION3) || v.equals(HELP_OPTION4))
				helpMap.put(v.argument, v);
		}
	}

	private ValidArguments(String argument, String description)
	{
		this.argument = argument;
		this.description = description;
	}

	public String argument() {
		return argument;
	}

	public String description() {
		return description;
	}

	/**
	 * A null argument misses the exact lookup and then throws a NullPointerException at startsWith
	 * in the loop.
	 */
	public static boolean isValid(String argumentInQuestion) {

		// Do a map lookup first, if there's an exact value match.
		if (argumentMap.containsKey(argumentInQuestion))
			return true;

		// There wasn't an exact match, so loop through the arguments
		// and see if any of them start the same as what is being passed in.
		Collection<ValidArguments> validArguments = argumentMap.values();
		// The prefix scan lets values be glued onto switches, so "-pDB1433" is valid because it
		// starts with "-pDB". Short prefixes such as "-s" or "-c" accept any argument that begins
		// with them. Map order is unspecified, but that doesn't matter because any hit returns
		// true.
		for (Iterator<ValidArguments> iterator = validArguments.iterator(); iterator.hasNext();) {
			ValidArguments element = iterator.next();
			if (argumentInQuestion.startsWith(element.argument))
				return true;
		}
		return false;
	}

	public static boolean isHelpRequest(String argumentInQuestion) {
		// Only exact keys count here, so "-help" is not a help request, even though isValid
		// accepts it through the "-h" prefix.
		return (helpMap.containsKey(argumentInQuestion));
	}
}
