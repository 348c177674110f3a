/*
 * Carries a partial set of widget attributes between a JSON body and a RobotWidget, using -1 for
 * unset numbers and null for unset strings. The constructor that takes a widget copies every
 * attribute out of it, while updateWidget writes back only those that differ from their unset
 * marker, so a request holding {"row":2} changes just the row. Because the markers also mean
 * "leave alone", updateWidget can never set a numeric attribute to -1 or clear a name or
 * properties back to null.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.RobotWidget;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson drops unknown JSON properties instead of failing the whole request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotWidgetRequest {

    /**
     * Starting at -1 lets updateWidget tell an omitted id from a real one; an id of 0 is still
     * copied.
     */
    private long id = -1;

    private int recordType = -1;
    private long recordId = -1;
    private int widgetType = -1;

    /**
     * Name and properties use null as their unset marker; an empty string is not null and does get
     * copied.
     */
    private String name;

    private String properties;

    private long dashboardId = -1;

    private long hostId = -1;

    /**
     * Row and column follow the same -1 rule, so a position of 0 is copied while -1 is skipped.
     */
    private int row = -1;
    private int column = -1;

    public RobotWidgetRequest() {

    }

    /**
     * Copies straight through with no marker checks; if the widget itself holds -1 or null, the
     * new request treats that attribute as unset.
     */
    public RobotWidgetRequest(RobotWidget widget) {
        setId(widget.getId());
        setRecordId(widget.getRecordId());
        setRecordType(widget.getRecordType());
        setWidgetType(widget.getWidgetType());

        setName(widget.getName());

        setProperties(widget.getProperties());

        setDashboardId(widget.getDashboardId());
        setHostId(widget.getHostId());

        setRow(widget.getRow());
        setColumn(widget.getColumn());
    }

    // Copies only the values that were set (not null / not -1) onto the widget.
    public void updateWidget(RobotWidget widget) {
        if (getName() != null) {
            widget.setName(getName());
        }
        if (getProperties() != null) {
            widget.setProperties(getProperties());
        }

        if (getWidgetType() != -1) {
            widget.setWidgetType(getWidgetType());
        }
        if (getRecordId() != -1) {
            widget.setRecordId(getRecordId());
        }
        if (getRecordType() != -1) {
            widget.setRecordType(getRecordType());
        }
        if (getId() != -1) {
            widget.setId(getId());
        }
        if (getDashboardId() != -1) {
            widget.setDashboardId(getDashboardId());
        }
        if (getHostId() != -1) {
            widget.setHostId(getHostId());
        }
        if (getRow() != -1) {
            widget.setRow(getRow());
        }
        if (getColumn() != -1) {
            widget.setColumn(getColumn());
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public long getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(long dashboardId) {
        this.dashboardId = dashboardId;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
