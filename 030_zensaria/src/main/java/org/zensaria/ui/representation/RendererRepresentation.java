package org.zensaria.ui.representation;

/**
 * Stored renderer with its current status. Renderers sort by name.
 */
public class RendererRepresentation implements Comparable<RendererRepresentation> {

    private String uuid;
    private String ipAddress;
    private String name;
    private String friendlyName;
    private String profileId;
    private boolean enabled;
    private Long userId;
    private RendererStatus status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public RendererStatus getStatus() {
        return status;
    }

    public void setStatus(RendererStatus status) {
        this.status = status;
    }

    public enum RendererStatus {
        ACTIVE, INACTIVE, UNKNOWN
    }

    @Override
    public int compareTo(RendererRepresentation o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

}
