package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.RobotDashboard;

/**
 * A dashboard as the pages show it, and whether the user may change it (by default yes).
 */
public class RobotDashboardResponse {
    private final RobotDashboard dashboard;
    private boolean editable = true;

    public RobotDashboardResponse(RobotDashboard dashboard) {
        this.dashboard = dashboard;
    }

    public long getId() {
        return dashboard.getId();
    }

    public String getName() {
        return dashboard.getName();
    }

    public int getLayout() {
        return dashboard.getLayout();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
