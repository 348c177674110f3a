package org.zensaria.upnp.service.contentdirectory.command;

/**
 * A ContentDirectory command cannot list or count its objects.
 */
public class CommandExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandExecutionException(String message) {
		super(message);
	}

	public CommandExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
