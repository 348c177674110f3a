package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.RobotWidget;

/**
 * A dashboard widget as the pages show it.
 */
public class RobotWidgetResponse {
    private final RobotWidget widget;

    public RobotWidgetResponse(RobotWidget widget) {
        this.widget = widget;
    }

    public RobotWidget getWidget() {
        return widget;
    }
}
