package org.zensaria.upnp.discovery;

import org.zensaria.renderer.RendererManager;

/**
 * Handles a renderer's NOTIFY: ssdp:alive makes it available, ssdp:byebye unavailable.
 */
public class RendererAdvertisementProcessor implements Runnable {

	private final String deviceIP;
	private final String deviceUuid;
	private final String nts;
	private final int timeToKeep;
	private final String descriptionURL;
	private final String server;

	public RendererAdvertisementProcessor(String deviceIP, String deviceUuid, String nts, int timeToKeep, String descriptionURL, String server) {
		this.deviceIP = deviceIP;
		this.deviceUuid = deviceUuid;
		this.nts = nts;
		this.timeToKeep = timeToKeep;
		this.descriptionURL = descriptionURL;
		this.server = server;
	}

	public void run() {
		if ("ssdp:byebye".equals(nts)) {
			RendererManager.getInstance().rendererUnavailable(deviceUuid);
		} else if ("ssdp:alive".equals(nts) && descriptionURL != null) {
			RendererManager.getInstance().rendererAvailable(deviceUuid, deviceIP, timeToKeep, descriptionURL, server);
		}
	}
}
