package org.zensaria.renderer.entities;

import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.service.UserService;
import org.zensaria.util.ObjectValidator;

/**
 * A stored renderer (client device) with the profile it is served with.
 */
public class Renderer {

	private String uuid;
	private String ipAddress;
	private String name;
	private String profileId;
	private boolean manuallyAdded;
	private boolean forcedProfile;
	private boolean enabled;
	private Long userId;
	private String friendlyName;

	public Renderer(String uuid, String ipAddress, String name, String profileId, boolean manuallyAdded, boolean forcedProfile,
			boolean enabled, Long userId, String friendlyName) {
		this.uuid = uuid;
		this.ipAddress = ipAddress;
		this.name = name;
		this.profileId = profileId;
		this.manuallyAdded = manuallyAdded;
		this.forcedProfile = forcedProfile;
		this.enabled = enabled;
		this.userId = userId;
		this.friendlyName = friendlyName;
	}

	/**
	 * The friendly name given by the user, else the device name.
	 */
	public String getDisplayName() {
		return ObjectValidator.isNotEmpty(friendlyName) ? friendlyName : name;
	}

	/**
	 * The user this renderer acts for; empty when none is set or users are not available.
	 */
	public Optional<User> getUser() {
		return userId != null ? UserService.getUserById(userId) : Optional.<User> empty();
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

	public boolean isManuallyAdded() {
		return manuallyAdded;
	}

	public void setManuallyAdded(boolean manuallyAdded) {
		this.manuallyAdded = manuallyAdded;
	}

	public boolean isForcedProfile() {
		return forcedProfile;
	}

	public void setForcedProfile(boolean forcedProfile) {
		this.forcedProfile = forcedProfile;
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

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	@Override
	public int hashCode() {
		return uuid == null ? 0 : uuid.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Renderer)) {
			return false;
		}
		Renderer other = (Renderer) obj;
		return uuid == null ? other.uuid == null : uuid.equals(other.uuid);
	}

	@Override
	public String toString() {
		return String.format("%s [%s, %s]", getDisplayName(), uuid, ipAddress);
	}
}
