/*
 * Holds what is known about one requesting client for a delivery: its identifier, address,
 * renderer profile and host info, plus an optional renderer and user. Equality and hashing use
 * only the identifier and the profile, so two instances that differ in address, name, renderer or
 * flags still count as the same client.
 */
package org.zensaria.delivery;

import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.profile.Profile;
import org.zensaria.renderer.entities.Renderer;

public class Client {
	private final String clientIdentifier;
	private final String ipAddress;
	private final Optional<Renderer> renderer;
	private final Profile rendererProfile;
	private final HostInfo hostInfo;
	/**
	 * Both flags start false, change only through their setters and play no part in equality.
	 */
	private boolean expectsClosedConnection = false;
	private boolean supportsRandomTimeSeek = false;
	private final String clientName;
	private final Optional<User> user;

	/**
	 * Name and user are derived from the renderer; with a null renderer the name is "Unknown" and
	 * the user empty.
	 */
	public Client(String clientIdentifier, String ipAddress, Profile rendererProfile, HostInfo hostInfo, Renderer renderer) {
		this.clientIdentifier = clientIdentifier;
		this.rendererProfile = rendererProfile;
		this.hostInfo = hostInfo;
		this.renderer = Optional.ofNullable(renderer);
		this.ipAddress = ipAddress;
		this.clientName = renderer != null ? renderer.getDisplayName() : "Unknown";
		this.user = renderer != null ? renderer.getUser() : Optional.empty();
	}

	/**
	 * For a client with no renderer entity: name and user are given directly, and getRenderer
	 * returns an empty Optional.
	 */
	public Client(String clientIdentifier, String ipAddress, Profile rendererProfile, HostInfo hostInfo, String clientName, Optional<User> user) {
		this.clientIdentifier = clientIdentifier;
		this.rendererProfile = rendererProfile;
		this.hostInfo = hostInfo;
		this.renderer = Optional.empty();
		this.ipAddress = ipAddress;
		this.clientName = clientName;
		this.user = user;
	}

	public Profile getRendererProfile() {
		return rendererProfile;
	}

	public boolean isExpectsClosedConnection() {
		return expectsClosedConnection;
	}

	public void setExpectsClosedConnection(boolean expectsClosedConnection) {
		this.expectsClosedConnection = expectsClosedConnection;
	}

	public boolean isSupportsRandomTimeSeek() {
		return supportsRandomTimeSeek;
	}

	public void setSupportsRandomTimeSeek(boolean supportsRandomTimeSeek) {
		this.supportsRandomTimeSeek = supportsRandomTimeSeek;
	}

	public HostInfo getHostInfo() {
		return hostInfo;
	}

	public Optional<Renderer> getRenderer() {
		return renderer;
	}


	public String getIpAddress() {
		return ipAddress;
	}


	public String getClientName() {
		return clientName;
	}

	public Optional<User> getUser() {
		return user;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, with a null field contributing 0, so
		// hashCode stays consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((clientIdentifier == null) ? 0 : clientIdentifier.hashCode());
		result = prime * result + ((rendererProfile == null) ? 0 : rendererProfile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass never equals a Client.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Client other = (Client) obj;
		if (clientIdentifier == null) {
			if (other.clientIdentifier != null) {
				return false;
			}
		}
		else if (!clientIdentifier.equals(other.clientIdentifier)) {
			return false;
		}
		if (rendererProfile == null) {
			if (other.rendererProfile != null) {
				return false;
			}
		}
		else if (!rendererProfile.equals(other.rendererProfile)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format("Identifier=%s, Profile=%s, Name=%s", clientIdentifier, rendererProfile, clientName);
	}
}
