/*
 * Plain mutable holder that CreateSequelUserFrame receives and passes to CreateSequelUserPanel. It
 * carries a username, two HTML strings, a TomcatUsersXMLInfo and two flags, with no validation.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.enterprise.servergui.TomcatUsersXMLInfo;

public class CreateSequelUserInfo {

	/**
	 * Fields have package access, so classes in this package can assign them directly as well as
	 * through the accessors; each starts as null or false until set.
	 */
	String definedUsername;
	boolean windowsUserAlreadyExists;
	String windowsUserInfoHtml;
	
	TomcatUsersXMLInfo tomcatUsersXMLInfo;
	String tomcatUserInfoHtml;
	
	/**
	 * Defaults to false, and nothing here derives it from the other fields, so whoever loads the
	 * data must set it.
	 */
	boolean errorLoading;

	public String getDefinedUsername() {
		return definedUsername;
	}

	public void setDefinedUsername(String definedUsername) {
		this.definedUsername = definedUsername;
	}

	public boolean isWindowsUserAlreadyExists() {
		return windowsUserAlreadyExists;
	}

	public void setWindowsUserAlreadyExists(boolean windowsUserAlreadyExists) {
		this.windowsUserAlreadyExists = windowsUserAlreadyExists;
	}

	public TomcatUsersXMLInfo getTomcatUsersXMLInfo() {
		return tomcatUsersXMLInfo;
	}

	public void setTomcatUsersXMLInfo(TomcatUsersXMLInfo tomcatUsersXMLInfo) {
		this.tomcatUsersXMLInfo = tomcatUsersXMLInfo;
	}

	public String getWindowsUserInfoHtml() {
		return windowsUserInfoHtml;
	}

	public void setWindowsUserInfoHtml(String windowsUserInfoHtml) {
		this.windowsUserInfoHtml = windowsUserInfoHtml;
	}

	public String getTomcatUserInfoHtml() {
		return tomcatUserInfoHtml;
	}

	public void setTomcatUserInfoHtml(String tomcatUserInfoHtml) {
		this.tomcatUserInfoHtml = tomcatUserInfoHtml;
	}

	public boolean isErrorLoading() {
		return errorLoading;
	}

	public void setErrorLoading(boolean errorLoading) {
		this.errorLoading = errorLoading;
	}

}
