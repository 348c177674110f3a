package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

/**
 * A widget placed on a dashboard: what it shows (widget type, record), where (row, column) and
 * its settings as a JSON text.
 */
public class RobotWidget implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long recordId;
    private int recordType;
    private int widgetType;
    private String name;
    private String properties;
    private long dashboardId;
    private long hostId;
    private int row;
    private int column;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getRecordId() { return recordId; }
    public void setRecordId(long recordId) { this.recordId = recordId; }
    public int getRecordType() { return recordType; }
    public void setRecordType(int recordType) { this.recordType = recordType; }
    public int getWidgetType() { return widgetType; }
    public void setWidgetType(int widgetType) { this.widgetType = widgetType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProperties() { return properties; }
    public void setProperties(String properties) { this.properties = properties; }
    public long getDashboardId() { return dashboardId; }
    public void setDashboardId(long dashboardId) { this.dashboardId = dashboardId; }
    public long getHostId() { return hostId; }
    public void setHostId(long hostId) { this.hostId = hostId; }
    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public int getColumn() { return column; }
    public void setColumn(int column) { this.column = column; }
}
