/*
 * Backs the status screen: load reports the bound network interface name, server status, the
 * renderer default flag and a sorted list of stored renderers tagged ACTIVE, UNKNOWN or INACTIVE.
 * save first checks every submitted renderer IP, removes stored renderers absent from the
 * submission and applies changed settings to the rest. It then stores the NIC name and default
 * flag. If renderers or the NIC changed and the server is not stopped, the media server is
 * restarted on another thread. Renderer changes also increment the update ID on getCDS().
 * Submitted renderers with unknown UUIDs are logged and ignored.
 */
package org.zensaria.ui.resources.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.MediaServer;
import org.zensaria.UPnPServerStatus;
import org.zensaria.config.Configuration;
import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.renderer.ActiveRenderer;
import org.zensaria.renderer.RendererManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.RendererRepresentation;
import org.zensaria.ui.representation.StatusRepresentation;
import org.zensaria.ui.resources.StatusResource;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.ThreadUtils;

public class StatusServerResource extends AbstractServerResource implements StatusResource {

	static final Pattern ipAddressPattern = Pattern
			.compile("\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");

	public StatusRepresentation load() {
		StatusRepresentation rep = new StatusRepresentation();
		rep.setBoundNICName(Configuration.getBoundNICName());
		rep.setServerStatus(MediaServer.getStatus());
		rep.setRendererEnabledByDefault(Configuration.isRendererEnabledByDefault());
		initRenderers(rep);
		return rep;
	}

	/**
	 * updateRenderers runs first, so an invalid IP (error 500) aborts before the NIC name or
	 * default flag is stored.
	 */
	public ResultRepresentation save(StatusRepresentation rep) {
		boolean restartRequired = false;
		boolean cacheCleanupRequired = false;
		if (updateRenderers(rep)) {
			restartRequired = true;
			cacheCleanupRequired = true;
		}
		if (updateBoundIPAddress(rep)) {
			restartRequired = true;
		}
		Configuration.setRendererEnabledByDefault(rep.isRendererEnabledByDefault());

		if (restartRequired && MediaServer.getStatus() != UPnPServerStatus.STOPPED) {
			ThreadUtils.runAsynchronously(() -> {
				MediaServer.stopServer();
				MediaServer.startServer();
			});
		}

		if (cacheCleanupRequired) {
			getCDS().incrementUpdateID();
		}

		return responseOk();
	}

	/**
	 * null to a value, or a value to anything different including null, counts as a change; null
	 * to null does not. The name is stored in every case.
	 */
	private boolean updateBoundIPAddress(StatusRepresentation rep) {
		boolean addressUpdated = false;
		String originalNICName = Configuration.getBoundNICName();
		String newNICName = rep.getBoundNICName();
		if ((originalNICName == null && newNICName != null)
				|| ((originalNICName != null) && (!originalNICName.equals(newNICName)))) {
			addressUpdated = true;
		}
		log.debug(new StringBuilder("Storing bound NIC: ").append(newNICName).toString());
		Configuration.setBoundNICName(newNICName);

		return addressUpdated;
	}

	private boolean validateIPAddress(String ipAddress) {
		if (ObjectValidator.isNotEmpty(ipAddress)) {
			Matcher m = ipAddressPattern.matcher(ipAddress);
			return m.matches();
		}

		return false;
	}

	/**
	 * Presence in the active map, looked up by exact UUID, wins. Otherwise a manually added
	 * renderer is UNKNOWN and any other is INACTIVE. Sorting uses the representation's natural
	 * ordering.
	 */
	private void initRenderers(StatusRepresentation rep) {
		List<RendererRepresentation> renderers = new ArrayList<>();
		// get all renderers
		List<Renderer> storedRenderers = RendererManager.getInstance().getStoredRenderers();
		Map<String, ActiveRenderer> activeRenderers = RendererManager.getInstance().getActiveRenderers();

		for (Renderer renderer : storedRenderers) {
			RendererRepresentation rr = new RendererRepresentation();
			rr.setUuid(renderer.getUuid());
			rr.setIpAddress(renderer.getIpAddress());
			rr.setName(renderer.getName());
			rr.setProfileId(renderer.getProfileId());
			rr.setEnabled(renderer.isEnabled());
			rr.setFriendlyName(renderer.getFriendlyName());
			rr.setUserId(renderer.getUser().map(PersistedEntity::getId).orElse(null));
			if (activeRenderers.containsKey(renderer.getUuid())) {
				rr.setStatus(RendererRepresentation.RendererStatus.ACTIVE);
			} else {
				if (renderer.isManuallyAdded()) {
					rr.setStatus(RendererRepresentation.RendererStatus.UNKNOWN);
				} else {
					rr.setStatus(RendererRepresentation.RendererStatus.INACTIVE);
				}
			}
			renderers.add(rr);
		}

		Collections.sort(renderers);
		rep.setRenderers(renderers);
	}

	/**
	 * Both removals and edits flag a restart. Profile IDs and names are compared ignoring case, so
	 * a case-only change is not applied. A blank submitted name leaves the stored name alone. User
	 * changes apply only when the pro check passes.
	 */
	private boolean updateRenderers(StatusRepresentation rep) {
		boolean restartRequired = false;
		// validate all IP addresses
		validateRenderers(rep);

		// get all renderers
		List<Renderer> storedRenderers = RendererManager.getInstance().getStoredRenderers();

		for (Renderer existingRenderer : storedRenderers) {
			// check if the renderer isn't in the submitted list
			if (findRendererRepresentationByUuid(rep.getRenderers(), existingRenderer.getUuid()) == null) {
				// if not remove it
				RendererManager.getInstance().removeRenderer(existingRenderer.getUuid());
				restartRequired = true;
			}
		}

		// find the renderers whose settings have been updated
		for (RendererRepresentation rr : rep.getRenderers()) {
			Renderer storedRenderer = RendererManager.getInstance().getStoredRendererByUuid(rr.getUuid());
			if (storedRenderer != null) {
				// update the renderer information
				boolean profileUpdated = false;
				if (!storedRenderer.getProfileId().equalsIgnoreCase(rr.getProfileId())) {
					// update user selected profile
					storedRenderer.setProfileId(rr.getProfileId());
					storedRenderer.setForcedProfile(true);
					profileUpdated = true;
				}
				if (storedRenderer.isEnabled() != rr.isEnabled()) {
					storedRenderer.setEnabled(rr.isEnabled());
					profileUpdated = true;
				}
				if ((ObjectValidator.isNotEmpty(rr.getName()))
						&& (!storedRenderer.getName().equalsIgnoreCase(rr.getName()))) {
					storedRenderer.setName(rr.getName());
					profileUpdated = true;
				}
				if ((LicensingManager.getInstance().isProVersion())
						&& (((storedRenderer.getUserId() == null) && (rr.getUserId() != null)) || ((storedRenderer
								.getUserId() != null) && (!storedRenderer.getUserId().equals(rr.getUserId())))) ) {
					// save the user selection for the premium version only
					storedRenderer.setUserId(rr.getUserId());
					profileUpdated = true;
				}
				// A change is detected when the stored name is null and the submitted one is
				// non-empty, when the stored name is set and the submitted one is empty, or when
				// they differ. Stored "Den" against submitted " Den " counts as a change and
				// stores the trimmed "Den", which is the same value.
				if (((storedRenderer.getFriendlyName() == null) && (!ObjectValidator.isEmpty(rr.getFriendlyName())))
						|| ((storedRenderer.getFriendlyName() != null) && (ObjectValidator.isEmpty(rr
								.getFriendlyName())))
						|| ((storedRenderer.getFriendlyName() != null) && (!storedRenderer.getFriendlyName().equals(
								rr.getFriendlyName())))) {
					storedRenderer.setFriendlyName(ObjectValidator.isEmpty(rr.getFriendlyName()) ? null : rr
							.getFriendlyName().trim());
					profileUpdated = true;
				}

				if (profileUpdated) {
					restartRequired = true;
					RendererManager.getInstance().updateRenderer(storedRenderer);
				}
			} else {
				log.warn("Adding new renderers is not supported. Ignoring the data.");
			}
		}

		return restartRequired;
	}

	private void validateRenderers(StatusRepresentation rep) {
		for (RendererRepresentation rr : rep.getRenderers()) {
			// validate the IP address of a renderer
			if (!validateIPAddress(rr.getIpAddress())) {
				throw new ValidationException(500);
			}
		}
	}

	/**
	 * UUIDs match ignoring case; returns the first match, or null when none matches.
	 */
	private RendererRepresentation findRendererRepresentationByUuid(List<RendererRepresentation> reps, String uuid) {
		for (RendererRepresentation rr : reps) {
			if (rr.getUuid().equalsIgnoreCase(uuid)) {
				return rr;
			}
		}

		return null;
	}
}
