/*
 * Deserialized LDAP settings request whose connection and admin fields are copied onto an
 * LDAPSetting by updateLDAPSetting. The admin password is copied only after its setter has changed
 * the held value, so a request without a password keeps the stored one. The guest getters turn
 * null into an empty string.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.LDAPSetting;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LDAPSettingRequest {
	private String host;
	private int port;
	private boolean useSSL;
	private String userIdField;
	private String adminUsername;
	private String adminPassword;
	private String guestUsername;
	private String guestPassword;
	private int guestActive;
	private boolean adminPasswordChanged;
	private String defaultContext;
	private int sessionTimeout;
	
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
	public String getAdminPassword() {
		return adminPassword;
	}
	public void setAdminPassword(String adminPassword) {
		// Sets the flag only when the argument is not the reference already held; on a fresh
		// request, where the field starts null, a null argument leaves the flag false. Once set,
		// the flag is never cleared.
		if(!(this.adminPassword == adminPassword)){
			this.adminPassword = adminPassword;
			adminPasswordChanged = true;
		}
	}
	public String getGuestUsername() {
		// Stores the empty string back into the field, so after the first call the field is no
		// longer null.
		if (this.guestUsername == null){
			this.guestUsername = "";
		}
		return guestUsername;
	}
	public void setGuestUsername(String guestUsername) {
		this.guestUsername = guestUsername;
	}
	public String getGuestPassword() {
		if (this.guestPassword == null){
			this.guestPassword = "";
		}
		return guestPassword;
	}
	public void setGuestPassword(String guestPassword) {
		this.guestPassword = guestPassword;
	}
	public int getGuestActive() {
		return this.guestActive;
	}
	public void setGuestActive(int guestActive) {
		this.guestActive = guestActive;
	}
	public String getDefaultContext() {
		return defaultContext;
	}
	
	public void setDefaultContext(String context) {
		this.defaultContext = context;
	}
	
	/**
	 * Changes and returns the same object it was given. Guest username, password and active flag
	 * and sessionTimeout are not copied. Every other listed field overwrites the setting, nulls
	 * included.
	 */
	public LDAPSetting updateLDAPSetting(LDAPSetting ldapSetting){
		if(adminPasswordChanged){
			ldapSetting.setAdminPassword(this.getAdminPassword());
		}
		ldapSetting.setAdminUsername(this.getAdminUsername());
		ldapSetting.setDefaultContext(this.getDefaultContext());
		ldapSetting.setHost(this.getHost());
		ldapSetting.setPort(this.getPort());
		ldapSetting.setUserIdField(this.getUserIdField());
		ldapSetting.setUseSSL(this.isUseSSL());
		return ldapSetting;
	}
	public int getSessionTimeout() {
		return sessionTimeout;
	}
	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
