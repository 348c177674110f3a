/*
 * Holds one login dialog message as a localization key, an optional argument array and a type, and
 * turns the key into display text only when asked, so the text follows the current language. The
 * table model creates these beans, and the table reads their type through the is-methods to pick a
 * row colour.
 */
package com.dalralix.login.ui.table;

import com.dalralix.login.localization.LocalizationManager;

public class LoginDialogMessageBean {
    /**
     * The renderer gives WARNING, ERROR, INFOCLIENT and NOTIFCLIENT their own backgrounds, while
     * INFO and RED_ALERT fall back to white.
     */
    public enum LoginDialogMessageType {
        INFO,
        WARNING,
        ERROR,
        INFOCLIENT,
        NOTIFCLIENT,
        RED_ALERT
    }
    
	private String message;
	private LoginDialogMessageType loginDialogMessageType;
	private Object[] messageParameters;

	/**
	 * Defaults the type to INFO and leaves the parameters null, so getMessage uses plain lookup.
	 */
	public LoginDialogMessageBean(String message) {
	    this(message, LoginDialogMessageType.INFO);
	}
	
	public LoginDialogMessageBean(String message, LoginDialogMessageType loginDialogMessageType) {
		super();
		this.message = message;
		this.loginDialogMessageType = loginDialogMessageType;
	}

	public LoginDialogMessageBean(String message, LoginDialogMessageType loginDialogMessageType, Object[] messageParameters) {
	    this(message, loginDialogMessageType);
		this.messageParameters = messageParameters;
    }

	/**
	 * Looks the key up again on every call. A null parameter array selects plain lookup, and any
	 * other array, even an empty one, goes through getTextWithArguments.
	 */
	public String getMessage() {
        if (messageParameters == null) {
            return LocalizationManager.getText(message);
        } else {
            return LocalizationManager.getTextWithArguments(message,messageParameters);
        }
	}
	
	public String getMessageKey() {
        return message;
    }
	
	public Object[] getMessageParameters() {
        return messageParameters;
    }

	/**
	 * Replaces only the key; the type and any parameters stay, so the new key must fit the old
	 * arguments.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

  public LoginDialogMessageType getLoginDialogMessageType() {
    return loginDialogMessageType;
  }

  public boolean isInfo() {
    if (loginDialogMessageType == LoginDialogMessageType.INFO) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isWarning() {
    if (loginDialogMessageType == LoginDialogMessageType.WARNING) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isError() {
    if (loginDialogMessageType == LoginDialogMessageType.ERROR) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isInfoclient() {
    if (loginDialogMessageType == LoginDialogMessageType.INFOCLIENT) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isNotifclient() {
    if (loginDialogMessageType == LoginDialogMessageType.NOTIFCLIENT) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isRedalert() {
    if (loginDialogMessageType == LoginDialogMessageType.RED_ALERT) {
      return true;
    } else {
      return false;
    }
  }
}
