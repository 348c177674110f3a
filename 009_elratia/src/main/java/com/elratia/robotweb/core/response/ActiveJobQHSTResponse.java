/*
 * Wraps one message for a history view, exposing the same trimmed fields as the job log wrapper
 * plus the message file name. Text getters return null for a null value rather than an empty
 * string. The date is rendered with its own toString and carries no time zone suffix.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400Message;

public class ActiveJobQHSTResponse {

	private OS400Message msg;
	
	public ActiveJobQHSTResponse (OS400Message msg) {
		this.msg = msg;
	}

	public String getMessageId() {
		if (msg.getMessageId() != null)
			return msg.getMessageId().trim();
		else
			return msg.getMessageId();
	}

	public String getMessageFileName() {
		if (msg.getMessageFileName() != null)
			return msg.getMessageFileName().trim();
		else
			return msg.getMessageFileName();
	}

	public String getMessageDate() {
		if (msg.getMessageDate() != null)
			return msg.getMessageDate().toString() ;
		else
			return null;
	}

	public int getSeverity() {
		return msg.getSeverity();
	}

	public String getTypeString() {
		if (msg.getTypeString() != null)
			return msg.getTypeString().trim();
		else
			return msg.getTypeString();
	}

	public String getFirstLevelText() {
		if (msg.getFirstLevelText() != null)
			return msg.getFirstLevelText().trim();
		else
			return msg.getFirstLevelText();
	}

}
