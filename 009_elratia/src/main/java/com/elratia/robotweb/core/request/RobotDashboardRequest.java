/*
 * Partial-update request for a dashboard in which -1 marks a field as not supplied.
 * updateDashboard copies only supplied fields onto a RobotDashboard, so a request carrying just a
 * name changes only the name. Shared and guest are held as ints so that an unset state exists
 * beside true and false.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.RobotDashboard;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotDashboardRequest {
	private String name;
	private int shared = -1;
	private int guest = -1;
	private long id = -1;
	private int layout = -1;

	private RobotWidgetRequest[] widgets;

	/**
	 * Copies every field except widgets, which stay null.
	 */
	public RobotDashboardRequest(RobotDashboard dashboard) {
		this.setName(dashboard.getName());
		this.setShared(dashboard.isShared());
		this.setGuest(dashboard.isGuest());
		this.setId(dashboard.getId());
		this.setLayout(dashboard.getLayout());
	}

	public RobotDashboardRequest() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns false both when unset (-1) and when set to 0.
	 */
	public boolean isShared() {
		return shared == 1;
	}

	public void setShared(boolean shared) {
		if (shared) {
			this.shared = 1;
		} else {
			this.shared = 0;
		}
	}

	public boolean isGuest() {
		return guest == 1;
	}

	public void setGuest(boolean guest) {
		if (guest) {
			this.guest = 1;
		} else {
			this.guest = 0;
		}
	}

	/**
	 * The name uses null rather than -1 as its unset mark, and widgets are never applied here.
	 */
	public void updateDashboard(RobotDashboard dashboard) {
		if (this.getId() != -1) {
			dashboard.setId(this.getId());
		}
		if (this.getName() != null) {
			dashboard.setName(this.getName());
		}
		if (this.shared != -1) {
			dashboard.setShared(this.isShared());
		}
		if (this.guest != -1) {
			dashboard.setGuest(this.isGuest());
		}
		if (this.getLayout() != -1) {
			dashboard.setLayout(this.getLayout());
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public RobotWidgetRequest[] getWidgets() {
		return widgets;
	}

	public void setWidgets(RobotWidgetRequest[] widgets) {
		this.widgets = widgets;
	}
}
