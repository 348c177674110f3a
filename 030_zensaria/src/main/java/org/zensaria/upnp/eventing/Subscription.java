package org.zensaria.upnp.eventing;

import java.net.URL;
import java.util.Date;
import java.util.UUID;

/**
 * A GENA event subscription of a control point to one service. Subscriptions are ordered by
 * their uuid.
 */
public class Subscription implements Comparable<Subscription> {

	private final String uuid = UUID.randomUUID().toString();
	private URL deliveryURL;
	private Date created;
	private String duration;
	private long key = 0;

	public String getUuid() {
		return uuid;
	}

	public URL getDeliveryURL() {
		return deliveryURL;
	}

	public void setDeliveryURL(URL deliveryURL) {
		this.deliveryURL = deliveryURL;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * Seconds, or "infinite".
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * The event sequence number (SEQ) of the next notification; 0 for the initial event.
	 */
	public long getKey() {
		return key;
	}

	/**
	 * Advances the sequence number; after the largest value it continues at 1.
	 */
	public synchronized void increaseKey() {
		key = key == 4294967295L ? 1 : key + 1;
	}

	public int compareTo(Subscription o) {
		return uuid.compareTo(o.uuid);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Subscription && ((Subscription) obj).uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
