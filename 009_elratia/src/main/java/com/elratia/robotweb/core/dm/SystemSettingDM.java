/*
 * Declares reading and saving of the single system setting record, plus a narrower update of only
 * the logger level, which may also throw SQLException.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.SystemSetting;

import java.sql.SQLException;

public abstract interface SystemSettingDM {

	public static final String NAME = "ROBOTWEB.SystemSettingDM";

	public abstract SystemSetting get() throws DataException, ResourceUnavailableException;

	public abstract void save(SystemSetting systemSetting) throws ResourceUnavailableException, DataException;

	public abstract void updateLoggerLevel(String loggerLevel) throws ResourceUnavailableException, DataException, SQLException;

}
