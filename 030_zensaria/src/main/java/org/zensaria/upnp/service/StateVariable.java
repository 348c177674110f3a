package org.zensaria.upnp.service;

import java.util.Date;

/**
 * A UPnP state variable of a service; evented ones are sent to subscribers when they change, at
 * most once per moderation interval (milliseconds).
 */
public class StateVariable {

	private final String name;
	private Object value;
	private final boolean supportsEventing;
	private final int moderationInterval;
	private Date lastEventSent;

	public StateVariable(String name, Object value) {
		this(name, value, false, 0);
	}

	public StateVariable(String name, Object value, boolean supportsEventing, int moderationInterval) {
		this.name = name;
		this.value = value;
		this.supportsEventing = supportsEventing;
		this.moderationInterval = moderationInterval;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isSupportsEventing() {
		return supportsEventing;
	}

	public int getModerationInterval() {
		return moderationInterval;
	}

	public Date getLastEventSent() {
		return lastEventSent;
	}

	public void setLastEventSent(Date lastEventSent) {
		this.lastEventSent = lastEventSent;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StateVariable && ((StateVariable) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
