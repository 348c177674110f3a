/*
 * Holds one discovered renderer as an immutable snapshot: its uuid, the time-to-live it announced,
 * when it was last seen and the services parsed from its device description. A renderer counts as
 * usable by a controller only when one of those services has an id ending in "AVTransport".
 */
package org.zensaria.renderer;

import java.util.Date;
import java.util.Set;

import org.zensaria.upnp.remote.AvailableService;

public class ActiveRenderer {
	private final String rendererUuid;
	
	private final int timeToLive;
	
	private final Date lastUpdated;
	
	private final Set<AvailableService> services;
	

	public ActiveRenderer(String rendererUuid, int timeToLive, Date lastUpdated, Set<AvailableService> services) {
		this.rendererUuid = rendererUuid;
		this.timeToLive = timeToLive;
		this.lastUpdated = lastUpdated;
		this.services = services;
	}


	public boolean isAvailableForController() {
		if (getAVTransportService() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public AvailableService getAVTransportService() {
		// Returns the first service whose id ends with "AVTransport", or null if none does; if
		// several match, which one comes first depends on the set's iteration order.
		return services.stream().filter(s -> s.getServiceId().endsWith("AVTransport")).findFirst().orElse(null);
	}


	public String getRendererUuid() {
		return rendererUuid;
	}


	public int getTimeToLive() {
		return timeToLive;
	}


	public Date getLastUpdated() {
		return lastUpdated;
	}


	public Set<AvailableService> getServices() {
		return services;
	}
	
}
