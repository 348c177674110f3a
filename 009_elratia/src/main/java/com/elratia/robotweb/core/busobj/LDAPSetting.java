/*
 * Holds the connection settings for an LDAP directory: host, port, SSL flag, user id attribute,
 * admin credentials and default context. The plain setters validate into errorList without
 * rejecting the value. isValid, getErrors and clearErrors read or reset that list. The admin
 * password also has encrypted accessors that pass it through UnacodeMash for storage, and these
 * skip validation.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.AbstractValidationHelper;
import com.elratia.common.core.util.WebValidationHelper;
import com.elratia.robotweb.core.util.UnacodeMash;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LDAPSetting
{
    private static Logger logger = Logger.getLogger(LDAPSetting.class);

    private AbstractValidationHelper validator;

    public static final int HOST_MAX_LENGTH = 256;
    public static final int USER_ID_MAX_LENGTH = 256;
    public static final int ADMIN_USERNAME_MAX_LENGTH = 300;
    public static final int ADMIN_PASSWORD_MAX_LENGTH = 1536;
    public static final int DEFAULT_CONTEXT_MAX_LENGTH = 300;

    public static final int PORT_MIN_VALUE = 1;
    public static final int PORT_MAX_VALUE = 65535;

    private long oid;
    private String host;
    private int port;
    private boolean useSSL;
    private String userIdField;
    private String adminUsername;
    private String adminPassword;
    private String defaultContext;
    /**
     * Filled by the setters and emptied only by clearErrors, so a second round of edits still sees
     * earlier messages unless the list is cleared first.
     */
    private List<String> errorList = new ArrayList<String>();

    public LDAPSetting()
    {
	validator = new WebValidationHelper();
    }

    public long getOid()
    {
	return oid;
    }

    public void setOid(long oid)
    {
	this.oid = oid;
    }

    public String getHost()
    {
	return host;
    }

    public void setHost(String host)
    {
	validator.checkForNullAndBlank("host", host, errorList);
	validator.validateLength("host", HOST_MAX_LENGTH, host, errorList);
	this.host = host;
    }

    public int getPort()
    {
	return port;
    }

    public void setPort(int port)
    {
	// Accepts 1 through 65535 inclusive; 0 or 65536 adds an error but is still stored.
	validator.validateBounds("port", PORT_MIN_VALUE, PORT_MAX_VALUE, port, errorList);
	this.port = port;
    }

    public boolean getUseSSL()
    {
	return useSSL;
    }

    public void setUseSSL(boolean useSSL)
    {
	this.useSSL = useSSL;
    }

    public String getUserIdField()
    {
	return userIdField;
    }

    public void setUserIdField(String userIdField)
    {
	validator.checkForNullAndBlank("userIdField", userIdField, errorList);
	validator.validateLength("userIdField", USER_ID_MAX_LENGTH, userIdField, errorList);
	this.userIdField = userIdField;
    }

    public String getAdminUsername()
    {
	return adminUsername;
    }

    public void setAdminUsername(String adminUsername)
    {
	validator.checkForNullAndBlank("adminUsername", adminUsername, errorList);
	validator.validateLength("adminUsername", ADMIN_USERNAME_MAX_LENGTH, adminUsername, errorList);
	this.adminUsername = adminUsername;
    }

    public String getAdminPassword()
    {
	return adminPassword;
    }

    /**
     * True only for a non-null, non-empty password; a string of spaces counts as present.
     */
    public boolean hasAdminPassword()
    {
	if (adminPassword == null || adminPassword.isEmpty())
	{
	    return false;
	}
	return true;
    }

    /**
     * A null input becomes an empty string, so hasAdminPassword then reports false. If unmashing
     * fails, the exception is logged at debug level and the previous password is kept.
     */
    public void setEncryptedAdminPassword(String adminPassword)
    {
	try
	{
	    if (adminPassword != null)
	    {
		this.adminPassword = UnacodeMash.unMash(adminPassword);
	    }
	    else
	    {
		this.adminPassword = "";
	    }
	}
	catch (ResourceUnavailableException rue)
	{
	    logger.debug("Unable to set admin password", rue);
	}
    }

    /**
     * A null password is returned as an empty string instead of being passed to UnacodeMash.
     */
    public String getEncryptedAdminPassword() throws ResourceUnavailableException
    {
	if (adminPassword != null)
	{
	    return UnacodeMash.mash(adminPassword);
	}
	else
	{
	    return "";
	}
    }

    public void setAdminPassword(String adminPassword)
    {
	validator.checkForNullAndBlank("adminPassword", adminPassword, errorList);
	validator.validateLength("adminPassword", 300, adminPassword, errorList);
	this.adminPassword = adminPassword;
    }

    public String getDefaultContext()
    {
	return defaultContext;
    }

    public void setDefaultContext(String defaultContext)
    {
	validator.checkForNullAndBlank("defaultContext", defaultContext, errorList);
	validator.validateLength("defaultContext", DEFAULT_CONTEXT_MAX_LENGTH, defaultContext, errorList);
	this.defaultContext = defaultContext;
    }

    public boolean isValid()
    {
	return errorList.isEmpty();
    }

    public void clearErrors()
    {
	errorList.clear();
    }

    public List<String> getErrors()
    {
	return errorList;
    }
}
