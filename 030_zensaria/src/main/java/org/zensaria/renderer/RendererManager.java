/*
 * Tracks renderers in two places: a persistent store reached through RendererService, and an
 * in-memory map of currently active renderers keyed by uuid. An announcement carrying a
 * description URL fetches the XML and updates the stored record, either by moving an existing
 * record to the new IP address or by resolving a profile from the description and creating one. It
 * then replaces the map entry with a fresh ActiveRenderer built from the services parsed out of
 * that XML. An announcement carrying HTTP headers touches only the store, matching a profile by
 * headers and keying the record by IP address. The state-changing steps serialize on the accessor
 * lock, and the map itself is also synchronized. The search sender and the expiration checker are
 * started and stopped separately from the singleton's creation.
 */
package org.zensaria.renderer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathExpressionException;

import org.apache.http.Header;
import org.zensaria.config.Configuration;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.renderer.service.RendererService;
import org.zensaria.upnp.discovery.RendererSearchSender;
import org.zensaria.upnp.remote.AvailableService;
import org.zensaria.util.HttpClient;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ZensariaThreadFactory;
import org.zensaria.util.Tupple;
import org.zensaria.util.XPathUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RendererManager {
	/**
	 * Name given to header-based renderers when no profile matches their headers.
	 */
	private static final String UNKNOWN_DEVICE_NAME = "Unrecognized device";

	/**
	 * Created lazily by getInstance, which is synchronized so only one instance is built.
	 */
	private static RendererManager instance;

	private static final Logger log = LoggerFactory.getLogger(RendererManager.class);

	private static final UPnPDeviceNamespaceContext nsContext = new UPnPDeviceNamespaceContext();

	/**
	 * Synchronized map, so single calls from other threads are safe; compound check-then-act
	 * sequences additionally hold accessor.
	 */
	private Map<String, ActiveRenderer> activeRenderers = Collections.synchronizedMap(new HashMap<String, ActiveRenderer>());

	/**
	 * Stays null until startExpirationChecker first runs.
	 */
	private RendererExpirationChecker expirationChecker;
	
	private final RendererSearchSender searchSender;

	/**
	 * Lock that makes the lookup, store update and map write for one announcement happen as a
	 * single step.
	 */
	private Object accessor = new Object();


	private RendererManager(RendererSearchSender searchSender) {
		this.searchSender = searchSender;
	}


	public synchronized static RendererManager getInstance() {
		if (instance == null) {
			RendererSearchSender searchSender = new RendererSearchSender(4, 3);
			instance = new RendererManager(searchSender);
		}
		return instance;
	}


	/**
	 * Add an available renderer
	 * 
	 * @param uuid
	 *            renderer's uuid
	 * @param ipAddress
	 * @param timeToKeep
	 * @param descriptionURL URL to renderer's description
	 */
	public void rendererAvailable(String uuid, String ipAddress, int timeToKeep, String descriptionURL, String server) {
		// This flag only decides whether the debug message is logged; the map entry below is
		// written either way.
		boolean addRenderer = false;
		log.debug(String.format("Retrieve device description from %s", descriptionURL));
		try {
			// The description is fetched before taking the lock, so network I/O does not block
			// other announcements.
			String descriptionXML = HttpClient.retrieveTextFileFromURL(descriptionURL, "UTF-8", 2000, 5000);
			
			synchronized (accessor) {
				Renderer renderer = null;
				ActiveRenderer activeRenderer = activeRenderers.get(uuid);
				// The renderer is not active yet. An existing stored record is reused with its IP
				// updated; otherwise a new record is built from the description and persisted.
				if (activeRenderer == null) {
					renderer = RendererService.fetchRenderer(uuid);
					if (renderer != null) {
						updateRendererWithANewIPAddress(renderer, ipAddress);
					} else {
						renderer = getProfileByRendererDescriptionFromURL(uuid, ipAddress, server, descriptionXML);
					}
					addRenderer = true;
				} else {
					// The renderer is already active. Only a changed IP address alters the stored
					// record.
					renderer = RendererService.fetchRenderer(uuid);
					if (updateRendererWithANewIPAddress(renderer, ipAddress)) {
						addRenderer = true;
					}
				}
				if (addRenderer) {
					log.debug(String.format("Adding renderer %s to list of active renderers", renderer));
				}
				// The entry is always replaced, which refreshes lastUpdated to now. A repeated
				// announcement therefore keeps the renderer alive. If parsing the services throws,
				// the map is left as it was, but any store changes made above remain.
				activeRenderer = new ActiveRenderer(uuid, timeToKeep, new Date(), getRendererServices(descriptionURL, descriptionXML));
				activeRenderers.put(uuid, activeRenderer);
			}
		} catch (IOException | CannotResolveRendererProfileException e) {
			log.warn(String.format("Error while retrieving renderer description from %s: %s", descriptionURL, e.getMessage()));
		}
	}


	public void rendererAvailable(Header[] httpHeaders, String ipAddress) {
		synchronized (accessor) {
			try {
				Renderer existingRenderer = getStoredRendererByIPAddress(Inet4Address.getByName(ipAddress));
				log.debug(String.format("Looking for a renderer profile for Http headers: %s", HttpUtils.headersToString(httpHeaders)));
				Profile profileByDescription = ProfileManager.findProfileByHeader(httpHeaders);
				// Each call generates a new random uuid, so a renderer recreated from headers
				// never keeps its previous uuid.
				Renderer renderer = new Renderer(UUID.randomUUID().toString(), ipAddress, null, null, true, false, Configuration.isRendererEnabledByDefault(), null, null);
				if (profileByDescription != null) {
					renderer.setProfileId(profileByDescription.getId());
					renderer.setName(profileByDescription.getName());
				} else {
					renderer.setProfileId("1");
					renderer.setName(UNKNOWN_DEVICE_NAME);
				}
	
				// With no stored record at this IP, one is created. Otherwise it is replaced only
				// when a profile matched, the existing profile is not forced, and the ids differ,
				// compared case-insensitively. For example, an unforced existing profile "5" with
				// headers matching "7" leads to removal and recreation.
				if (existingRenderer == null) {
					createRenderer(renderer);
				} else if (profileByDescription != null && ((!existingRenderer.isForcedProfile()) && !existingRenderer.getProfileId().equalsIgnoreCase(
						renderer.getProfileId()))) {
					log.debug(String.format("Updating renderer on IP %s (forced: %s, profile: %s) with profile %s", ipAddress,
							existingRenderer.isForcedProfile(), existingRenderer.getProfileId(), renderer.getProfileId()));
					// The removal goes through removeRenderer, so the old record is also dropped
					// from the active map and its playback is stopped.
					removeRendererWithIPAddress(ipAddress);
					createRenderer(renderer);
				}
			} catch (UnknownHostException e) {
				log.warn("Invalid ip address of renderer, it will not be registered: " + e.getMessage());
			}
		}
	}


	/**
	 * Remove an available renderer
	 * 
	 * @param uuid
	 *            renderer's uuid
	 */
	public void rendererUnavailable(String uuid) {
		synchronized (accessor) {
			// An unknown uuid is a no-op. For a known one, playback is stopped before the entry is
			// removed.
			if (activeRenderers.containsKey(uuid)) {
				PlaybackEventsManager.instance().allResourceStopped(uuid);
	
				log.debug(String.format("Removing renderer %s from list of active renderers", uuid));
				activeRenderers.remove(uuid);
			}
		}
	}


	/**
	 * Find renderer for given IP address
	 * 
	 * @param ipAddress
	 * @return renderer or <code>null</code> if not found
	 */
	public Renderer getStoredRendererByIPAddress(InetAddress ipAddress) {
		List<Renderer> renderers = RendererService.findByIPAddress(ipAddress.getHostAddress());
		// If several stored renderers share the address, the first one returned by the service is
		// used.
		if (renderers.size() > 0) {
			return renderers.get(0);
		} else {
			return null;
		}
	}


	public boolean rendererHasAccess(InetAddress callerIp) {
		Renderer renderer = getStoredRendererByIPAddress(callerIp);
		// Callers with no stored renderer are allowed. Access is denied only to a stored renderer
		// that is disabled.
		if ((renderer != null) && (!renderer.isEnabled())) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Find all stored renderers
	 * 
	 * @return list of renderers
	 */
	public List<Renderer> getStoredRenderers() {
		return RendererService.findAll();
	}


	/**
	 * Remove stored renderer for given UUID
	 * 
	 * @param uuid
	 */
	public void removeRenderer(String uuid) {
		// Deletes from the store first, then clears the active entry and stops its playback.
		RendererService.delete(uuid);
		rendererUnavailable(uuid);
	}


	/**
	 * Create new renderer in DB
	 * 
	 * @param renderer
	 */
	public void createRenderer(Renderer renderer) {
		RendererService.create(renderer);
		log.info(String.format(
				"Stored a new renderer: uuid='%s', name = '%s', ipAddress='%s', profile = '%s', userId = '%s'", renderer.getUuid(),
				renderer.getName(), renderer.getIpAddress(), renderer.getProfileId(), renderer.getUserId()));
	}


	/**
	 * Get renderer from DB for uuid
	 * 
	 * @param uuid
	 * @return renderer or <code>null</code> if not found
	 */
	public Renderer getStoredRendererByUuid(String uuid) {
		return RendererService.fetchRenderer(uuid);
	}


	/**
	 * Update stored renderer
	 * 
	 * @param renderer
	 */
	public void updateRenderer(Renderer renderer) {
		RendererService.update(renderer);
	}


	/**
	 * Start checker that determines which renderers have expired
	 */
	public void startExpirationChecker() {
		// Only the first call starts a thread. stopExpirationChecker does not reset this field, so
		// calling start again after a stop starts nothing.
		if (expirationChecker == null) {
			expirationChecker = new RendererExpirationChecker();
			Thread expirationCheckerThread = ZensariaThreadFactory.getInstance().newThread(expirationChecker,
					"RendererExpirationChecker", true);
			expirationCheckerThread.setPriority(Thread.MAX_PRIORITY);
			expirationCheckerThread.start();
		}

	}


	/**
	 * Stops the expiration checker
	 */
	public void stopExpirationChecker() {
		if (expirationChecker != null) {
			expirationChecker.stopWorker();
		}
	}


	public Map<String, ActiveRenderer> getActiveRenderers() {
		// Returns the live synchronized map. Iterating over it requires synchronizing on the map
		// itself.
		return activeRenderers;
	}
	
	public void startSearchingForActiveRenderers() {
		searchSender.startSearchingForRenderers();
	}
	
	public void shutdown() {
		searchSender.stopSearchingForRenderers();
	}
	
	private Renderer getProfileByRendererDescriptionFromURL(String uuid, String ipAddress, String serverName, String descriptionXML)
			throws CannotResolveRendererProfileException {
		// Any stored renderers already at this IP are removed before the new one is created, so
		// one address ends up with one stored record.
		Renderer renderer = getRendererByRendererDescription(uuid, ipAddress, serverName, descriptionXML);
		removeRendererWithIPAddress(ipAddress);
		createRenderer(renderer);
		return renderer;
	}


	/**
	 * Builds an unsaved Renderer from the device element. The five fields read here are passed to
	 * findProfileByDescription, and the profile id falls back to "1" when nothing matches. XPath
	 * failures are rethrown as CannotResolveRendererProfileException.
	 */
	protected Renderer getRendererByRendererDescription(final String uuid, final String ipAddress,
			String serverName, String descriptionXML) throws CannotResolveRendererProfileException {
		try {
			Tupple<Node, String> deviceRootData = getRootDeviceNodeAndPrefix(descriptionXML);
			Node deviceNode = deviceRootData.getValueA();
			String nameSpacePrefix = deviceRootData.getValueB();

			String modelName = XPathUtil.getNodeValue(deviceNode, String.format("%smodelName", nameSpacePrefix), nsContext);
			String modelNumber = XPathUtil.getNodeValue(deviceNode, String.format("%smodelNumber", nameSpacePrefix), nsContext);
			String productCode = XPathUtil.getNodeValue(deviceNode, String.format("%sUPC", nameSpacePrefix), nsContext);
			String friendlyName = XPathUtil.getNodeValue(deviceNode, String.format("%sfriendlyName", nameSpacePrefix), nsContext);
			String manufacturer = XPathUtil.getNodeValue(deviceNode, String.format("%smanufacturer", nameSpacePrefix), nsContext);
			
			log.debug(String
					.format("Looking for a renderer profile for: friendly name = '%s', model name= '%s', model number = '%s', manufacturer = '%s', product code = '%s', server name = '%s'",
							friendlyName, modelName, modelNumber, manufacturer, productCode, serverName));
			Profile profileByDescription = ProfileManager.findProfileByDescription(friendlyName, modelName, modelNumber, productCode, serverName, manufacturer);
			Renderer renderer = new Renderer(uuid, ipAddress, modelName, null, false, false, Configuration.isRendererEnabledByDefault(), null, null);
			if (profileByDescription != null) {
				renderer.setProfileId(profileByDescription.getId());
			} else {
				renderer.setProfileId("1");
			}
			return renderer;
		} catch (XPathExpressionException e) {
			throw new CannotResolveRendererProfileException("Cannot parse device description", e);
		}
	}


	protected Set<AvailableService> getRendererServices(String descriptionUrl, String descriptionXML) throws CannotResolveRendererProfileException {
		try {
			Tupple<Node, String> deviceRootData = getRootDeviceNodeAndPrefix(descriptionXML);
			Node deviceNode = deviceRootData.getValueA();
			String nameSpacePrefix = deviceRootData.getValueB();
			
			URL ddUrl = new URL(descriptionUrl);
			String baseUrl = new StringBuilder().append(ddUrl.getProtocol()).append("://").append(ddUrl.getAuthority()).toString();
			
			// With prefix "d:" the expression is "d:serviceList/d:service"; with an empty prefix
			// it is "serviceList/service".
			NodeList serviceNodes = XPathUtil.getNodeSet(deviceNode, String.format("%sserviceList/%sservice", nameSpacePrefix, nameSpacePrefix), nsContext);
			Set<AvailableService> services = new HashSet<>();
			for (Node sn : XPathUtil.getListOfNodes(serviceNodes)) {
				String serviceId = XPathUtil.getNodeValue(sn, String.format("%sserviceId", nameSpacePrefix), nsContext);
				String serviceType = XPathUtil.getNodeValue(sn, String.format("%sserviceType", nameSpacePrefix), nsContext);
				String controlUrl = XPathUtil.getNodeValue(sn, String.format("%scontrolURL", nameSpacePrefix), nsContext);
				services.add(new AvailableService(serviceId, serviceType, baseUrl, controlUrl));
			}
			
			return services;
		} catch (XPathExpressionException | MalformedURLException e) {
			throw new CannotResolveRendererProfileException("Cannot parse device description", e);
		}
	}


	private Tupple<Node, String> getRootDeviceNodeAndPrefix(String deviceDescriptionXML) throws XPathExpressionException {
		Node rootNode = XPathUtil.getRootNode(deviceDescriptionXML);
		// Tries the namespaced layout first and falls back to unprefixed element names. The prefix
		// that worked is returned so callers build their later expressions the same way.
		Node deviceNode = XPathUtil.getNode(rootNode, "d:root/d:device", nsContext);
		String nameSpacePrefix = "d:";
		if (deviceNode == null) {
			deviceNode = XPathUtil.getNode(rootNode, "root/device", nsContext);
			nameSpacePrefix = "";
		}
		return new Tupple<Node, String>(deviceNode, nameSpacePrefix);
	}


	private boolean updateRendererWithANewIPAddress(Renderer renderer, String ipAddress) {
		// When the address changed, any other stored renderers at the new address are removed
		// first, then this record is updated. Returns true only in that case.
		if (!ipAddress.equals(renderer.getIpAddress())) {
			removeRendererWithIPAddress(ipAddress);
			renderer.setIpAddress(ipAddress);
			RendererService.update(renderer);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Runs while accessor is already held. Java monitors are reentrant, so the nested lock in
	 * rendererUnavailable does not deadlock.
	 */
	private void removeRendererWithIPAddress(String ipAddress) {
		List<Renderer> existingRenderers = RendererService.findByIPAddress(ipAddress);
		for (Renderer existingRenderer : existingRenderers) {
			removeRenderer(existingRenderer.getUuid());
		}
	}

	/**
	 * Resolves the prefix "d" to the UPnP device namespace and any other prefix to an empty
	 * string. The reverse lookups throw UnsupportedOperationException.
	 */
	private static class UPnPDeviceNamespaceContext implements NamespaceContext {

		public String getNamespaceURI(String prefix) {
			if (prefix.equals("d"))
				return "urn:schemas-upnp-org:device-1-0";
			return "";
		}


		public String getPrefix(String uri) {
			throw new UnsupportedOperationException();
		}


		public Iterator<String> getPrefixes(String uri) {
			throw new UnsupportedOperationException();
		}

	}
}
