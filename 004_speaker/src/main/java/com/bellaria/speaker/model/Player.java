package com.bellaria.speaker.model;

/**
 * A player on the network that controls this speaker.
 */
public class Player {

	private final String id;
	private String name;
	private String address;
	private int version;
	private Integer offset = 0;
	private Track track = new Track();
	private boolean enabled = true;
	private long lastSeen;

	public Player(final String id) {
		this.id = id;
		refresh();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(final Track track) {
		this.track = track;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Note that the player was seen just now.
	 */
	public void refresh() {
		lastSeen = System.currentTimeMillis();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Player && id.equals(((Player) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
