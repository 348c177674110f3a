package org.zensaria.upnp.discovery;

import org.zensaria.renderer.RendererManager;

/**
 * Handles a renderer's answer to our M-SEARCH: the renderer is available.
 */
public class RendererSearchResponseProcessor implements Runnable {

	private final String deviceIP;
	private final String deviceUuid;
	private final String server;
	private final int timeToKeep;
	private final String descriptionURL;

	public RendererSearchResponseProcessor(String deviceIP, String deviceUuid, String server, int timeToKeep, String descriptionURL) {
		this.deviceIP = deviceIP;
		this.deviceUuid = deviceUuid;
		this.server = server;
		this.timeToKeep = timeToKeep;
		this.descriptionURL = descriptionURL;
	}

	public void run() {
		if (descriptionURL != null) {
			RendererManager.getInstance().rendererAvailable(deviceUuid, deviceIP, timeToKeep, descriptionURL, server);
		}
	}
}
