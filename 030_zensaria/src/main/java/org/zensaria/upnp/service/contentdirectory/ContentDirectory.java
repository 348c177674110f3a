/*
 * Answers the ContentDirectory actions a renderer invokes over SOAP: browsing and searching the
 * library tree, reporting capabilities, the feature list and the system update id, and storing
 * playback bookmarks. Browse hands its work to the shared ContentDirectoryEngine, and Search hands
 * its work to a ContainerNode taken from Definition. Both then pass the resulting
 * BrowseItemsHolder to setupSuccessfulResult, which fills the XML Result, the counts and the
 * current update id. Failures are recorded as predefined errors on the returned OperationResult
 * rather than thrown. SystemUpdateID starts at 1 and is raised by incrementUpdateID, which can
 * also clear the engine caches.
 */
package org.zensaria.upnp.service.contentdirectory;

import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.MediaResourceRetrievalStrategy;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.delivery.events.PlaybackState;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.profile.Profile;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.PredefinedInvocationError;
import org.zensaria.upnp.protocol.soap.SOAPParameter;
import org.zensaria.upnp.protocol.soap.SOAPParameters;
import org.zensaria.upnp.service.Service;
import org.zensaria.upnp.service.StateVariable;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerNode;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.zensaria.util.XmlUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ContentDirectory extends Service {

	private static final Logger log = LoggerFactory.getLogger(ContentDirectory.class);
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_SortCriteria = "A_ARG_TYPE_SortCriteria";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_UpdateID = "A_ARG_TYPE_UpdateID";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_SearchCriteria = "A_ARG_TYPE_SearchCriteria";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_Index = "A_ARG_TYPE_Index";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_TagValueList = "A_ARG_TYPE_TagValueList";
	// DO NOT CHANGE!
	private static final String VAR_SortCapabilities = "SortCapabilities";
	// DO NOT CHANGE!
	private static final String VAR_SearchCapabilities = "SearchCapabilities";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_Count = "A_ARG_TYPE_Count";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_BrowseFlag = "A_ARG_TYPE_BrowseFlag";
	// DO NOT CHANGE!
	private static final String VAR_SystemUpdateID = "SystemUpdateID";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_BrowseLetter = "A_ARG_TYPE_BrowseLetter";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_URI = "A_ARG_TYPE_URI";
	// DO NOT CHANGE!
	private static final String VAR_A_ARG_TYPE_Featurelist = "A_ARG_TYPE_Featurelist";

	/**
	 * Seconds subtracted from the reported position when X_SetBookmark stores a bookmark, and
	 * added to it when the same method reports playback progress.
	 */
	private static final int BOOKMARK_OFFSET = 10;

	private ContentDirectoryEngine engine;

	/**
	 * Sets up the service identity, its state variables and the content directory engine.
	 */
	@Override
	protected void setupService() {
		serviceId = "urn:upnp-org:serviceId:ContentDirectory";
		serviceType = "urn:schemas-upnp-org:service:ContentDirectory:1";
		setupStateVariables();
		// Assigned here rather than by a field initializer because the Service constructor calls
		// setupService before this class's initializers run; any explicit initializer on engine
		// would overwrite this value.
		engine = ContentDirectoryEngine.getInstance();
	}

	public OperationResult GetSystemUpdateID() {
		OperationResult result = new OperationResult();
		// Reads the state variable directly, so the value reflects every earlier call to
		// incrementUpdateID.
		result.addOutputParameter("Id", getStateVariable(VAR_SystemUpdateID).getValue());

		return result;
	}

	public OperationResult GetSearchCapabilities() {
		OperationResult result = new OperationResult();
		result.addOutputParameter("SearchCaps", getStateVariable(VAR_SearchCapabilities).getValue());
		return result;
	}

	public OperationResult GetSortCapabilities() {
		OperationResult result = new OperationResult();
		result.addOutputParameter("SortCaps", getStateVariable(VAR_SortCapabilities).getValue());
		return result;
	}

	public OperationResult Browse(@SOAPParameters({@SOAPParameter("ObjectID"), @SOAPParameter("ContainerID")}) String objectID,
			@SOAPParameter("BrowseFlag") String browseFlag, @SOAPParameter("Filter") String filter,
			@SOAPParameter("StartingIndex") int startingIndex, @SOAPParameter("RequestedCount") int requestedCount,
			@SOAPParameter("SortCriteria") String sortCriteria, Client client) {
		// Only the log message depends on whether a renderer is known; the browse itself runs
		// either way, using the client's renderer profile.
		if (client.getRenderer().isPresent()) {
			log.debug(String
					.format("Browse() called for renderer %s (profile %s) with parameters: objectID = %s, browseFlag = %s, filter = %s, startIndex = %s, count = %s, sortCriteria = %s",
							client.getRenderer().get().getName(), client.getRendererProfile().getId(), objectID,
							browseFlag, filter, startingIndex, requestedCount, sortCriteria));
		} else {
			log.debug(String
					.format("Browse() called for unknown renderer with parameters: objectID = %s, browseFlag = %s, filter = %s, startIndex = %s, count = %s, sortCriteria = %s",
							objectID, browseFlag, filter, startingIndex, requestedCount, sortCriteria));
		}
		OperationResult result = new OperationResult();

		// Empty when there is no renderer or the renderer has no user; the Optional is passed to
		// the engine as it is.
		Optional<User> user = client.getRenderer().flatMap(Renderer::getUser);

		// A direct-children browse from index 0 is taken as the start of a new listing, so all
		// playback for this client is marked stopped first. Later pages and other browse flags
		// leave playback state alone.
		if (browseFlag.equals("BrowseDirectChildren") && startingIndex == 0) {
			// reset played resource state
			PlaybackEventsManager.instance().allResourceStopped(client);
		}

		// Errors map in this order: an unknown object gives no-such-object, a bad browse flag
		// gives invalid args, and anything else gives action failed. The specific catches must
		// stay ahead of catch Exception, which the compiler requires.
		try {
			BrowseItemsHolder<DirectoryObject> itemsHolder = engine.browse(objectID, ObjectType.ALL, browseFlag,
					filter, startingIndex, requestedCount, sortCriteria, client.getRendererProfile(), user, false);

			setupSuccessfulResult(result, itemsHolder, filter, client.getRendererProfile());
		} catch (ObjectNotFoundException e) {
			log.warn(String.format("Object with id %s doesn't exist", objectID));
			result.setError(PredefinedInvocationError.CON_MAN_NO_SUCH_OBJECT);
		} catch (InvalidBrowseFlagException e) {
			log.warn(e.getMessage());
			result.setError(PredefinedInvocationError.INVALID_ARGS);
		} catch (Exception e) {
			log.warn(String.format("Browse for object id %s failed with exception: %s", objectID, e.getMessage()), e);
			result.setError(PredefinedInvocationError.ACTION_FAILED);
		}

		return result;
	}

	public OperationResult Search(@SOAPParameter("ContainerID") String containerID,
			@SOAPParameter("SearchCriteria") String searchCriteria, @SOAPParameter("Filter") String filter,
			@SOAPParameter("StartingIndex") int startingIndex, @SOAPParameter("RequestedCount") int requestedCount,
			@SOAPParameter("SortCriteria") String sortCriteria, Client client) {
		log.debug(String
				.format("Search() called for renderer %s with parameters: containerID = %s, searchCriteria = %s, filter = %s, startIndex = %s, count = %s, sortCriteria = %s",
						client.getRenderer().map(Renderer::getName).orElse("Unknown"), containerID, searchCriteria,
						filter, startingIndex, requestedCount, sortCriteria));
		OperationResult result = new OperationResult();

		Profile rendererProfile = client.getRendererProfile();
		Optional<User> user = client.getRenderer().flatMap(Renderer::getUser);

		try {
			// The profile's definition filter may rewrite the container id before lookup; the
			// rewritten id is what gets logged and passed to retrieveContainerItems.
			if (rendererProfile.getContentDirectoryDefinitionFilter() != null) {
				containerID = rendererProfile.getContentDirectoryDefinitionFilter().filterObjectId(containerID, true);
			}
			ContainerNode container = Definition.instance().getContainer(containerID);
			// A missing container returns at once with no-such-object, the same error that the
			// ObjectNotFoundException path produces.
			if (container == null) {
				log.warn(String.format("Object with id %s doesn't exist", containerID));
				result.setError(PredefinedInvocationError.CON_MAN_NO_SUCH_OBJECT);
				return result;
			}

			// Unlike Browse, no playback reset happens here, and whether virtual folders are
			// included comes from the global Configuration.
			BrowseItemsHolder<DirectoryObject> itemsHolder = container.retrieveContainerItems(containerID,
					ObjectType.ALL, SearchCriteria.parse(searchCriteria), startingIndex, requestedCount,
					rendererProfile, user, false, Configuration.isIncludeVirtualFolders());

			setupSuccessfulResult(result, itemsHolder, filter, rendererProfile);
		} catch (ObjectNotFoundException e) {
			log.warn(String.format("Container with id %s doesn't exist", containerID));
			result.setError(PredefinedInvocationError.CON_MAN_NO_SUCH_OBJECT);
		} catch (Exception e) {
			log.warn(String.format("Search in container %s failed with exception: %s", containerID, e.getMessage()),
					e);
			result.setError(PredefinedInvocationError.ACTION_FAILED);
		}

		return result;
	}

	public OperationResult X_SetBookmark(@SOAPParameter("CategoryType") int categoryType,
			@SOAPParameter("RID") int rid, @SOAPParameter("ObjectID") String objectID,
			@SOAPParameter("PosSecond") int posSecond, Client client) {
		OperationResult result = new OperationResult();

		// Without a renderer nothing is stored and the result carries no error, so the caller
		// still sees success.
		if (!client.getRenderer().isPresent()) {
			log.warn("No associated Renderer exists for the request, will not bookmark the last viewed position");
		} else {

			ContainerNode container = Definition.instance().getContainer(objectID);
			if (container == null) {
				log.warn(String.format("Object with id %s doesn't exist", objectID));
				result.setError(PredefinedInvocationError.CON_MAN_NO_SUCH_OBJECT);
				return result;
			}

			// The lookup passes an empty user, while the bookmark below is saved with the client's
			// user.
			DirectoryObject object = container.retrieveDirectoryObject(objectID, ObjectType.ALL,
					client.getRendererProfile(), Optional.empty(), false);

			// An unknown object or one without an entity id is only logged, and like the
			// missing-renderer case the result is empty and successful.
			if ((object == null) || (object.getEntityId() == null)) {
				log.warn(String.format("ObjectId %s is not recognized, will not bookmark the last viewed position",
						objectID));
			} else {
				if (MediaItem.isLocalMedia(object.getEntityId())) {
					Optional<User> user = client.getRenderer().flatMap(Renderer::getUser);

					// store the bookmark BOOKMARK_OFFSET seconds before the reported position, not below zero
					int position = posSecond >= BOOKMARK_OFFSET ? posSecond - BOOKMARK_OFFSET : 0;
					// With the offset of 10, a reported 125 seconds is stored as 115 and a
					// reported 7 seconds is stored as 0.
					MediaService.setMediaItemBookmark(object.getEntityId(), position, user);

					// clean the cache region so that the next time direct lookup is done without any caching
					engine.clearAllCacheRegions();
				}

				// report the playback progress to the PlaybackEventsManager
				if (posSecond > 0) {
					try {
						// Progress is reported for any object with an entity id, local or not,
						// once posSecond is positive. The position sent is posSecond plus the
						// offset, so 125 is reported as 135. A failure here is only logged and
						// does not change the result.
						MediaItem mediaItem = MediaResourceRetrievalStrategy.loadMediaItem(object.getEntityId());
						// Only items that carry a duration are reported; other items are skipped
						// without a log entry.
						if (mediaItem instanceof MediaItemWithDuration) {
							PlaybackEventsManager.instance().resourceProgressSet(client,
									(MediaItemWithDuration) mediaItem, posSecond + BOOKMARK_OFFSET, PlaybackState.PLAYING);
						}
					} catch (Exception e) {
						log.warn("Couldn't update playback state on bookmark", e);
					}
				}
			}
		}
		return result;
	}

	public OperationResult X_GetFeatureList() {
		OperationResult result = new OperationResult();
		result.addOutputParameter("FeatureList", getStateVariable(VAR_A_ARG_TYPE_Featurelist).getValue());
		return result;
	}

	/**
	 * Same as incrementUpdateID(true), so the engine's cache regions are also cleared.
	 */
	public synchronized void incrementUpdateID() {
		incrementUpdateID(true);
	}

	/**
	 * Synchronized so the read, increment and write of SystemUpdateID happen as one step for
	 * callers of both overloads; otherwise two concurrent calls could both read 5 and both write
	 * 6. A value of 1 becomes 2, and setStateVariable queues the change as an event.
	 */
	public synchronized void incrementUpdateID(boolean cleanCache) {
		Integer currentValue = (Integer) getStateVariable(VAR_SystemUpdateID).getValue();
		currentValue = currentValue + 1;
		setStateVariable(VAR_SystemUpdateID, currentValue);

		// Pass false to raise the id without clearing the engine's cache regions.
		if (cleanCache) {
			engine.clearAllCacheRegions();
		}
	}

	private void setupStateVariables() {
		// Every variable the getters read is registered here and found later by name through
		// getStateVariable; a missing one would make those getValue calls throw
		// NullPointerException. SystemUpdateID is the only one built with the four-argument
		// constructor.
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_SortCriteria, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_UpdateID, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_SearchCriteria, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_Index, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_TagValueList, null));
		stateVariables.add(new StateVariable(VAR_SortCapabilities, ""));
		stateVariables.add(new StateVariable(VAR_SearchCapabilities, ""));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_Count, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_BrowseFlag, null));
		stateVariables.add(new StateVariable(VAR_SystemUpdateID, 1, true, 2000));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_BrowseLetter, null));
		stateVariables.add(new StateVariable(VAR_A_ARG_TYPE_URI, null));
		// The feature list value is a fixed XML string, and X_GetFeatureList returns it unchanged.
		stateVariables
				.add(new StateVariable(
						VAR_A_ARG_TYPE_Featurelist,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><Features xmlns=\"urn:schemas-upnp-org:av:avs\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\" urn:schemas-upnp-org:av:avs http://www.upnp.org/schemas/av/avs.xsd\"><Feature name=\"samsung.com_BASICVIEW\" version=\"1\"><container id=\"I\" type=\"object.item.imageItem\"/><container id=\"A\" type=\"object.item.audioItem\"/><container id=\"V\" type=\"object.item.videoItem\"/></Feature></Features>"));
	}

	private void setupSuccessfulResult(OperationResult result, BrowseItemsHolder<DirectoryObject> itemsHolder,
			String filter, Profile rendererProfile) {
		// The message builder is chosen by filter and renderer profile. The counts are copied from
		// the holder, and UpdateID is read at this moment so it matches the current
		// SystemUpdateID.
		ContentDirectoryMessageBuilder messageBuilder = ContentDirectoryMessageBuilder.instantiateMessageBuilder(
				filter, rendererProfile);
		Document xmlDocument = messageBuilder.buildXML(itemsHolder.getItems());
		result.addOutputParameter("Result", XmlUtils.getStringFromDocument(xmlDocument, true));
		result.addOutputParameter("NumberReturned", itemsHolder.getReturnedSize());
		result.addOutputParameter("TotalMatches", itemsHolder.getTotalMatched());
		result.addOutputParameter("UpdateID", getStateVariable(VAR_SystemUpdateID).getValue());
	}
}
