/*
 * Gathers application settings and host connection details into one output object. Each
 * constructor fills fields through two private helpers. setSystemSettings copies the
 * authentication type, session timeout and guest fields, and flags a first login when no encrypted
 * admin password is stored. setISeriesSecurity copies the host address, alias and port. Fields
 * that a constructor does not fill keep Java defaults such as null, 0 or false.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.AuthenticationType;
import com.elratia.robotweb.core.busobj.SystemSetting;
import com.elratia.robotweb.core.busobj.iSeriesSecurity;

public class SystemSettingResponse {

	/**
	 * Starts false and can only be turned true by setSystemSettings, since the class has no setter
	 * for it.
	 */
	private boolean firstLogin = false;
	private String adminPassword;
	private String guestUsername;
	/**
	 * Records only whether a guest password exists, never the password itself.
	 */
	private boolean hasGuestPassword;
	private int guestActive;
	private String iSeriesAddress;
	private String iSeriesAlias;
	private int iSeriesPort;
	private long sessionTimeout;
	/**
	 * Holds the integer persistence code of an AuthenticationType rather than the enum, so
	 * getAuthenticationType returns that int.
	 */
	private int authenticationType;

	public SystemSettingResponse() {
	}

	/**
	 * Constructs a System Setting that contains some RobotWeb settings
	 * 
	 * @param settings
	 */
	public SystemSettingResponse(SystemSetting settings) {
		setSystemSettings(settings);
	}

	/**
	 * Constructs a System Setting that contains information about the security
	 * of the system
	 * 
	 * @param iSeriesSecurity
	 */
	public SystemSettingResponse(iSeriesSecurity iSeriesSecurity) {
		setISeriesSecurity(iSeriesSecurity);
	}

	/**
	 * Constructs a System Setting that contains information about the security
	 * of the system and some RobotWeb settings
	 * 
	 * @param settings
	 * @param iSeriesSecurity
	 */
	public SystemSettingResponse(SystemSetting settings, iSeriesSecurity iSeriesSecurity) {
		// The two helpers write separate fields, so calling them in the other order would give the
		// same result.
		setSystemSettings(settings);
		setISeriesSecurity(iSeriesSecurity);
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getGuestUsername() {
		return guestUsername;
	}

	public void setGuestUsername(String guestUsername) {
		this.guestUsername = guestUsername;
	}

	public boolean getHasGuestPassword() {
		return this.hasGuestPassword;
	}

	public void setHasGuestPassword(boolean hasGuestPassword) {
		this.hasGuestPassword = hasGuestPassword;
	}

	public int getGuestActive() {
		return this.guestActive;
	}

	public void setGuestActive(int guestActive) {
		this.guestActive = guestActive;
	}

	public String getISeriesAddress() {
		return iSeriesAddress;
	}

	public void setISeriesAddress(String iSeriesAddress) {
		this.iSeriesAddress = iSeriesAddress;
	}

	public String getISeriesAlias() {
		return iSeriesAlias;
	}

	public void setISeriesAlias(String iSeriesAlias) {
		this.iSeriesAlias = iSeriesAlias;
	}

	public int getISeriesPort() {
		return iSeriesPort;
	}

	public void setISeriesPort(int iSeriesPort) {
		this.iSeriesPort = iSeriesPort;
	}

	public int getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * Converts the enum through persistanceCode; a null argument throws a NullPointerException at
	 * this call.
	 */
	public void setAuthenticationType(AuthenticationType authenticationType) {
		this.authenticationType = authenticationType.persistanceCode();
	}
	
	private void setSystemSettings(SystemSetting settings) {
		// A null encrypted admin password is taken to mean no admin password has been set yet, so
		// this counts as a first login; a non-null one leaves firstLogin false.
		if (settings.getAdminCryptedPassword() == null) {
			firstLogin = true;
		}
		
		setAuthenticationType(settings.getAuthenticationType());
		setSessionTimeout(settings.getSessionTimeout());
		setGuestUsername(settings.getGuestUsername());
		setHasGuestPassword(settings.hasGuestPassword());
		setGuestActive(settings.getGuestActive());
	}

	private void setISeriesSecurity(iSeriesSecurity security) {
		setISeriesAddress(security.getISeriesAddress());
		setISeriesAlias(security.getISeriesAlias());
		setISeriesPort(security.getISeriesPort());
	}

	public long getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

}
