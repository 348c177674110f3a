package org.zensaria.upnp.service.contentdirectory.rest.representation;

/**
 * Renderer a remote client can play to, with the item it is playing (null when idle).
 */
public class ActiveRendererRepresentation {

    private String uuid;
    private String ipAddress;
    private String name;
    private String profileId;
    private PlayingItemRepresentation playingItem;
    private String friendlyName;

    public ActiveRendererRepresentation() {
    }

    public ActiveRendererRepresentation(String uuid, String ipAddress, String name, String profileId,
            PlayingItemRepresentation playingItem, String friendlyName) {
        this.uuid = uuid;
        this.ipAddress = ipAddress;
        this.name = name;
        this.profileId = profileId;
        this.playingItem = playingItem;
        this.friendlyName = friendlyName;
    }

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

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public PlayingItemRepresentation getPlayingItem() {
        return playingItem;
    }

    public void setPlayingItem(PlayingItemRepresentation playingItem) {
        this.playingItem = playingItem;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

}
