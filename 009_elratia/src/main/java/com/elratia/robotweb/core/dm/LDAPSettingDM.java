/*
 * Declares reading and saving of the LDAP setting; get takes no key, so one setting is read and
 * written as a whole.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.LDAPSetting;

public abstract interface LDAPSettingDM {

	public static final String NAME = "ROBOTWEB.LDAPSettingDM";

	public abstract LDAPSetting get() throws DataException, ResourceUnavailableException;

	public abstract void save(LDAPSetting ldapSetting) throws ResourceUnavailableException, DataException;

}
