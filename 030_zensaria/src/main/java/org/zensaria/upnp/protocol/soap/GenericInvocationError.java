package org.zensaria.upnp.protocol.soap;

/**
 * An action error with any code, e.g. one a renderer returned.
 */
public class GenericInvocationError implements InvocationError {

	private final int code;
	private final String description;

	public GenericInvocationError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return code + " " + description;
	}
}
