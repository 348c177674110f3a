/*
 * Base for a service the device exposes. A subclass fills in its id, type and state variables in
 * setupService, and the constructor then derives the description, control and eventing paths from
 * that id. State variables are looked up by name, and setting one queues an event through
 * EventDispatcher. Event subscriptions are kept in a concurrent set and found by uuid or delivery
 * URL. Two services are equal when their service ids match.
 */
package org.zensaria.upnp.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.zensaria.upnp.Device;
import org.zensaria.upnp.eventing.EventDispatcher;
import org.zensaria.upnp.eventing.Subscription;
import org.zensaria.upnp.webserver.WebServer;

public abstract class Service {

	protected String serviceId;
	protected String serviceType;
	protected String scpdURL;
	protected String controlURL;
	protected String eventSubURL;
	protected Set<StateVariable> stateVariables = new HashSet();
	/**
	 * A ConcurrentSkipListSet with no comparator orders by natural ordering, so each Subscription
	 * added must be Comparable, and duplicates are judged by compareTo rather than equals.
	 */
	protected Set<Subscription> eventSubscriptions = new ConcurrentSkipListSet();

	public Service() {
		// setupService must run first because the resolve methods read serviceId through
		// getShortName. It runs before any subclass field initializers, so an initializer there
		// would overwrite what it set.
		setupService();

		this.scpdURL = resolveDescriptionURL();
		this.controlURL = resolveControlURL();
		this.eventSubURL = resolveEventingURL();
	}

	protected abstract void setupService();

	public void addEventSubscription(Subscription subscription) {
		this.eventSubscriptions.add(subscription);
	}

	public void removeEventSubscription(Subscription subscription) {
		this.eventSubscriptions.remove(subscription);
	}

	/**
	 * Linear scan that returns the first subscription whose uuid equals the id, or null when none
	 * matches; the URL overload below works the same way.
	 */
	public Subscription getEventSubscription(String subscriptionId) {
		Iterator iterator = this.eventSubscriptions.iterator();
		Subscription sub;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			sub = (Subscription) iterator.next();
		} while (!sub.getUuid().equals(subscriptionId));
		return sub;
	}

	public Subscription getEventSubscription(URL deliveryURL) {
		Iterator iterator = this.eventSubscriptions.iterator();
		Subscription sub;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			sub = (Subscription) iterator.next();
		} while (!sub.getDeliveryURL().equals(deliveryURL));
		return sub;
	}

	public StateVariable getStateVariable(String name) {
		Iterator iterator = this.stateVariables.iterator();
		StateVariable variable;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			variable = (StateVariable) iterator.next();
		} while (!variable.getName().equals(name));
		return variable;
	}

	/**
	 * A name that matches no variable is ignored: no value is set and no event is queued.
	 */
	public void setStateVariable(String name, Object value) {
		StateVariable var = getStateVariable(name);
		if (var != null) {
			var.setValue(value);
			EventDispatcher.addEvent(this, var, null);
		}
	}

	public Set<StateVariable> getStateVariablesWithEventing() {
		Set<StateVariable> variables = new HashSet();
		Iterator iterator = this.stateVariables.iterator();
		while (iterator.hasNext()) {
			StateVariable variable = (StateVariable) iterator.next();
			if (variable.isSupportsEventing()) {
				variables.add(variable);
			}
		}
		return variables;
	}

	/**
	 * Keeps the text after the last colon, so urn:upnp-org:serviceId:ContentDirectory gives
	 * ContentDirectory. An id with no colon is returned whole, because lastIndexOf returns -1 and
	 * the substring starts at 0.
	 */
	public String getShortName() {
		return this.serviceId.substring(this.serviceId.lastIndexOf(":") + 1);
	}

	protected String resolveDescriptionURL() {
		try {
			// Builds a full http URL from the bind address and web server port but keeps only its
			// path, for example /serviceDescription/ContentDirectory; the host and port only have
			// to form a valid URL.
			return new URL("http", Device.getInstance().getBindAddress().getHostAddress(), WebServer.WEBSERVER_PORT.intValue(), "/serviceDescription/" + getShortName()).getPath();
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot resolve Service description URL address. Exiting.");
		}
	}

	protected String resolveControlURL() {
		try {
			return new URL("http", Device.getInstance().getBindAddress().getHostAddress(), WebServer.WEBSERVER_PORT.intValue(), "/serviceControl").getPath();
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot resolve Service control URL address. Exiting.");
		}
	}

	protected String resolveEventingURL() {
		try {
			return new URL("http", Device.getInstance().getBindAddress().getHostAddress(), WebServer.WEBSERVER_PORT.intValue(), "/serviceEventing/" + getShortName()).getPath();
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot resolve Service eventing URL address. Exiting.");
		}
	}

	public String getScpdURL() {
		return this.scpdURL;
	}

	public String getControlURL() {
		return this.controlURL;
	}

	public String getEventSubURL() {
		return this.eventSubURL;
	}

	public String getServiceId() {
		return this.serviceId;
	}

	public String getServiceType() {
		return this.serviceType;
	}

	/**
	 * Returns the live set, so a caller's changes alter this service's subscriptions directly.
	 */
	public Set<Subscription> getEventSubscriptions() {
		return this.eventSubscriptions;
	}

	public boolean equals(Object obj) {
		if ((obj instanceof Service)) {
			Service s = (Service) obj;
			return s.getServiceId().equals(this.serviceId);
		}

		return false;
	}

	public int hashCode() {
		return this.serviceId.hashCode();
	}
}
