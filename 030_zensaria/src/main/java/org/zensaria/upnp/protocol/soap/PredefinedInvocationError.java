package org.zensaria.upnp.protocol.soap;

/**
 * The standard UPnP action errors the server returns.
 */
public enum PredefinedInvocationError implements InvocationError {

	INVALID_ACTION(401, "Invalid Action"),
	INVALID_ARGS(402, "Invalid Args"),
	ACTION_FAILED(501, "Action Failed"),
	ARGUMENT_VALUE_INVALID(600, "Argument Value Invalid"),
	ARGUMENT_VALUE_OUT_OF_RANGE(601, "Argument Value Out of Range"),
	OPTIONAL_ACTION_NOT_IMPLEMENTED(602, "Optional Action Not Implemented"),
	CON_MAN_NO_SUCH_OBJECT(701, "No such object");

	private final int code;
	private final String description;

	private PredefinedInvocationError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
