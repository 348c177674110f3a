package org.zensaria.upnp.service.contentdirectory;

import java.util.Collections;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.User;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerNode;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers ContentDirectory browse requests, from UPnP clients and from the remote CDS API, by
 * resolving the object id against the definition.
 */
public class ContentDirectoryEngine {

	private static final Logger log = LoggerFactory.getLogger(ContentDirectoryEngine.class);

	public static final String BROWSE_METADATA = "BrowseMetadata";
	public static final String BROWSE_DIRECT_CHILDREN = "BrowseDirectChildren";

	private static ContentDirectoryEngine instance;

	public static synchronized ContentDirectoryEngine getInstance() {
		if (instance == null) {
			instance = new ContentDirectoryEngine();
		}
		return instance;
	}

	/**
	 * BrowseMetadata returns the object itself, BrowseDirectChildren one page of its children.
	 * Unknown objects throw ObjectNotFoundException. The filter and sort criteria are applied by
	 * the message builder and the commands' own order.
	 */
	public BrowseItemsHolder<DirectoryObject> browse(String objectId, ObjectType objectType, String browseFlag, String filter, int startIndex,
			int requestedCount, String sortCriteria, Profile rendererProfile, Optional<User> user, boolean ignoreContentOnlyPresentationSettings)
			throws InvalidBrowseFlagException {
		if (!BROWSE_METADATA.equals(browseFlag) && !BROWSE_DIRECT_CHILDREN.equals(browseFlag)) {
			throw new InvalidBrowseFlagException(String.format("Invalid browse flag: %s", browseFlag));
		}
		String id = objectId;
		if (rendererProfile != null && rendererProfile.getContentDirectoryDefinitionFilter() != null) {
			id = rendererProfile.getContentDirectoryDefinitionFilter().filterObjectId(id, false);
		}
		ContainerNode node = id != null ? Definition.instance().getContainer(id) : null;
		if (node == null) {
			throw new ObjectNotFoundException(String.format("Object with id %s doesn't exist", objectId));
		}
		ObjectType type = objectType != null ? objectType : ObjectType.ALL;
		if (BROWSE_METADATA.equals(browseFlag)) {
			DirectoryObject object = node.retrieveDirectoryObject(id, type, rendererProfile, user, ignoreContentOnlyPresentationSettings);
			if (object == null) {
				throw new ObjectNotFoundException(String.format("Object with id %s doesn't exist", objectId));
			}
			return new BrowseItemsHolder<>(Collections.singletonList(object), 1);
		}
		log.debug(String.format("Browsing children of %s (start %s, count %s)", id, startIndex, requestedCount));
		return node.retrieveContainerItems(id, type, null, startIndex, requestedCount, rendererProfile, user,
				ignoreContentOnlyPresentationSettings, Configuration.isIncludeVirtualFolders());
	}

	/**
	 * Results are not cached, so there is nothing to drop.
	 */
	public void clearAllCacheRegions() {
		log.debug("Clearing ContentDirectory cache regions");
	}
}
