package com.dalralix.login.service.account;

/**
 * The id of this device: host name, operating system and a random id.
 */
public class DeviceIDBean {
    private final String deviceName;
    private final String deviceOS;
    private final String deviceId;
    private boolean deviceNameAttribute = true;

    public DeviceIDBean(String deviceName, String deviceOS, String deviceId) {
        this.deviceName = deviceName;
        this.deviceOS = deviceOS;
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Whether the stored id carried the device name.
     */
    public void setDeviceNameAttribute(boolean deviceNameAttribute) {
        this.deviceNameAttribute = deviceNameAttribute;
    }

    public boolean isDeviceNameAttribute() {
        return deviceNameAttribute;
    }

    public boolean isEmpty() {
        return deviceId == null || deviceId.isEmpty();
    }
}
