package org.zensaria.upnp.discovery;

import java.io.IOException;

import org.zensaria.SystemProperties;
import org.zensaria.renderer.RendererManager;
import org.zensaria.upnp.eventing.EventDispatcher;
import org.zensaria.util.ZensariaThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and stops SSDP: the alive advertisements, the listener answering M-SEARCH requests and
 * reading renderer notifications, the GENA event dispatcher and the renderer expiration checker.
 */
public class DiscoveryManager {

	private static final Logger log = LoggerFactory.getLogger(DiscoveryManager.class);

	/**
	 * Lifetime announced in the alive messages, in seconds ("zensaria.advertisementDuration").
	 */
	private static final int ADVERTISEMENT_DURATION = SystemProperties.getIntProperty(SystemProperties.ADVERTISEMENT_DURATION, 1800);

	/**
	 * How often each message is sent, since multicast UDP may drop packets.
	 */
	private static final int ADVERTISEMENT_SEND_COUNT = 2;

	private static DiscoveryManager instance;

	private DiscoveryAdvertisementNotifier notifier;
	private DiscoverySSDPMessageListener listener;
	private EventDispatcher eventDispatcher;
	private boolean initialized = false;

	public static synchronized DiscoveryManager getInstance() {
		if (instance == null) {
			instance = new DiscoveryManager();
		}
		return instance;
	}

	/**
	 * Starts the SSDP listener, the event dispatcher and the renderer expiration checker once.
	 */
	public synchronized void initialize() {
		if (!initialized) {
			listener = new DiscoverySSDPMessageListener(ADVERTISEMENT_DURATION);
			ZensariaThreadFactory.getInstance().newThread(listener, "DiscoverySSDPMessageListener", true).start();
			eventDispatcher = new EventDispatcher();
			ZensariaThreadFactory.getInstance().newThread(eventDispatcher, "EventDispatcher", true).start();
			RendererManager.getInstance().startExpirationChecker();
			initialized = true;
		}
	}

	/**
	 * Starts advertising the device as alive.
	 */
	public synchronized void deviceAvailable() {
		if (notifier == null) {
			notifier = new DiscoveryAdvertisementNotifier(ADVERTISEMENT_DURATION, ADVERTISEMENT_SEND_COUNT);
			ZensariaThreadFactory.getInstance().newThread(notifier, "DiscoveryAdvertisementNotifier", true).start();
		}
	}

	/**
	 * Stops advertising; with sendByeBye the device also announces it is leaving.
	 */
	public synchronized void deviceUnavailable(boolean sendByeBye) {
		if (notifier != null) {
			notifier.stopWorker();
			if (sendByeBye) {
				try {
					notifier.sendByeBye();
				} catch (IOException e) {
					log.warn("Cannot send SSDP byebye: " + e.getMessage());
				}
			}
			notifier = null;
		}
	}

	/**
	 * Advertises the device once more, now.
	 */
	public synchronized void sendSSDPAlive() throws IOException {
		DiscoveryAdvertisementNotifier n = notifier != null ? notifier : new DiscoveryAdvertisementNotifier(ADVERTISEMENT_DURATION,
				ADVERTISEMENT_SEND_COUNT);
		if (!n.sendAlive()) {
			throw new IOException("Could not advertise the device");
		}
	}

	public synchronized void shutDown() {
		deviceUnavailable(false);
		if (listener != null) {
			listener.stopWorker();
			listener = null;
		}
		if (eventDispatcher != null) {
			eventDispatcher.stopWorker();
			eventDispatcher = null;
		}
		RendererManager.getInstance().stopExpirationChecker();
		initialized = false;
	}
}
