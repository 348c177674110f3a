package org.zensaria.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes active renderers whose announced lifetime (SSDP max-age) has passed without a renewed
 * advertisement.
 */
public class RendererExpirationChecker implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(RendererExpirationChecker.class);

	private static final long CHECK_INTERVAL = 5000L;

	private volatile boolean workerRunning = false;

	public void run() {
		log.info("Starting RendererExpirationChecker");
		workerRunning = true;
		while (workerRunning) {
			removeExpiredRenderers(System.currentTimeMillis());
			ThreadUtils.currentThreadSleep(CHECK_INTERVAL);
		}
		log.info("Leaving RendererExpirationChecker");
	}

	/**
	 * Marks unavailable every active renderer last updated more than its time to live (seconds)
	 * before now.
	 */
	protected void removeExpiredRenderers(long now) {
		RendererManager manager = RendererManager.getInstance();
		List<String> expired = new ArrayList<>();
		synchronized (manager.getActiveRenderers()) {
			for (Map.Entry<String, ActiveRenderer> entry : manager.getActiveRenderers().entrySet()) {
				ActiveRenderer ar = entry.getValue();
				if (ar.getLastUpdated().getTime() + ar.getTimeToLive() * 1000L < now) {
					expired.add(entry.getKey());
				}
			}
		}
		for (String uuid : expired) {
			log.debug(String.format("Renderer %s expired", uuid));
			manager.rendererUnavailable(uuid);
		}
	}

	public void stopWorker() {
		workerRunning = false;
	}
}
