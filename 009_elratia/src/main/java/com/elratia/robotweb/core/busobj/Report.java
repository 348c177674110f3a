package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

/**
 * A saved report definition, with its settings kept as JSON properties.
 */
public class Report extends ObjectWithProperties implements Serializable {
    private static final long serialVersionUID = 1L;
    private long oid;
    private long userId;
    private long hostId;
    private boolean shared;
    private String name;
    private String product;
    private int reportType;
    private String description;
    private String serverName;

    public long getOid() { return oid; }
    public void setOid(long oid) { this.oid = oid; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getHostId() { return hostId; }
    public void setHostId(long hostId) { this.hostId = hostId; }
    public boolean isShared() { return shared; }
    public void setShared(boolean shared) { this.shared = shared; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public int getReportType() { return reportType; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
