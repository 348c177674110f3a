/*
 * Copies LDAP connection settings from an LDAPSetting, and the guest-password flag from a
 * SystemSetting, into a flat object. For the admin and guest passwords it stores only whether each
 * one exists. The full constructor delegates to setLDAPSettings, which can also refill an existing
 * instance. sessionTimeout is not touched by that copy and must be set on its own.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.LDAPSetting;
import com.elratia.robotweb.core.busobj.SystemSetting;

public class LDAPSettingResponse {

	 private String host;
	 private int port;
	 private boolean useSSL;
	 private String userIdField;
	 private String adminUsername;
	 private String defaultContext;
	 /**
	  * Records only whether an admin password exists. No password value is held.
	  */
	 private boolean hasPassword;
	 private boolean hasGuestPassword;
	 /**
	  * Not filled by setLDAPSettings. It stays 0 unless setSessionTimeout is called.
	  */
	 private long sessionTimeout;
	 
	 /**
	  * Leaves every field at its default so the setters can fill it.
	  */
	 public LDAPSettingResponse() {}
	 
	 public LDAPSettingResponse(LDAPSetting setting, SystemSetting systemSetting) {
		 setLDAPSettings(setting, systemSetting);
	 }

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	public String getUserIdField() {
		return userIdField;
	}

	public void setUserIdField(String userIdField) {
		this.userIdField = userIdField;
	}

	public String getAdminUsername() {
		return adminUsername;
	}

	public void setAdminUsername(String adminUsername) {
		this.adminUsername = adminUsername;
	}

	public String getDefaultContext() {
		return defaultContext;
	}

	public void setDefaultContext(String defaultContext) {
		this.defaultContext = defaultContext;
	}

	public boolean isHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}
	
	public boolean isHasGuestPassword()	{
		return hasGuestPassword;
	}
	
	public void setHasGuestPassword(boolean hasGuestPassword)	{
		this.hasGuestPassword = hasGuestPassword;
	}
	
	/**
	 * Overwrites all eight LDAP-related fields from the two arguments. The admin fields come from
	 * setting and the guest flag from systemSetting, so neither argument may be null. Calling it
	 * again replaces earlier values but leaves sessionTimeout as it was.
	 */
	public void setLDAPSettings(LDAPSetting setting, SystemSetting systemSetting) {
	  
		  setAdminUsername(setting.getAdminUsername());
		  setDefaultContext(setting.getDefaultContext());
		  setHost(setting.getHost());
		  setPort(setting.getPort());
		  setUserIdField(setting.getUserIdField());
		  setUseSSL(setting.getUseSSL());
		  setHasPassword(setting.hasAdminPassword());
		  setHasGuestPassword(systemSetting.hasGuestPassword());
	  }

	public long getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
