package org.zensaria.profile;

/**
 * A profiles definition document cannot be read or holds an invalid profile.
 */
public class ProfilesDefinitionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProfilesDefinitionException(String message) {
		super(message);
	}

	public ProfilesDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
