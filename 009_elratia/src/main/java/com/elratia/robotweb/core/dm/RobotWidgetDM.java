/*
 * Declares data access for robot widgets, handled one at a time by widget id or in bulk by the id
 * of the dashboard that holds them.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.RobotWidget;

public abstract interface RobotWidgetDM {

	public static final String NAME = "ROBOTWEB.WidgetDM";

	public abstract RobotWidget get(long widgetId) throws ResourceUnavailableException, DataException;

	public abstract int delete(long widgetId) throws ResourceUnavailableException, DataException;

	public abstract void save(RobotWidget robotWidgets) throws ResourceUnavailableException, DataException;

	public abstract RobotWidget[] getFromDashboard(long dashboardId) throws ResourceUnavailableException, DataException;

	/**
	 * Keyed by dashboard id rather than widget id, so it acts on all widgets of that dashboard.
	 */
	public abstract int deleteFromDashboard(long dashboardId) throws ResourceUnavailableException, DataException;

}
