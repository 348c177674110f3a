/*
 * Turns playback commands for a renderer into UPnP AVTransport control actions, all sent through
 * one shared ControlActionInvoker. play selects the item's original-quality resources and builds
 * content-directory metadata XML, then sends SetAVTransportURI followed by Play; resume, pause and
 * stop each send a single action. Every action targets instance ID "0" and goes through
 * invokeAVTransportAction. That method maps a returned UPnP error to ServiceActionFailedException
 * and IO and HTTP failures to ServiceInvocationException, and lets ConnectException through. stop
 * also tells PlaybackEventsManager that the renderer's resources have stopped.
 */
package org.zensaria.upnp.controller;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.http.HttpException;
import org.zensaria.delivery.HostInfo;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.ActiveRenderer;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.renderer.service.RendererService;
import org.zensaria.upnp.protocol.soap.InvocationError;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.ServiceActionFailedException;
import org.zensaria.upnp.protocol.soap.ServiceInvocationException;
import org.zensaria.upnp.remote.AvailableService;
import org.zensaria.upnp.service.contentdirectory.ContentDirectoryMessageBuilder;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ObjectValuesBuilder;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;
import org.zensaria.util.XmlUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class RendererController {
    private static final Logger log = LoggerFactory.getLogger(RendererController.class);
    /**
     * All actions address AVTransport instance 0; no other instance ID is used here.
     */
    private static final String DEFAULT_INSTANCE_ID = "0";

    private static RendererController instance;
    private final ControlActionInvoker actionInvoker = new ControlActionInvoker();

    /**
     * Created lazily on the first call and returned on every later call, so all callers share one
     * ControlActionInvoker.
     */
    public static RendererController getInstance() {
        if (instance == null) {
            instance = new RendererController();
        }
        return instance;
    }

    /**
     * Play a specific media item on an active renderer.
     */
    public void play(MediaItem mediaItem, String objectId, String parentId, ActiveRenderer activeRenderer) throws ServiceInvocationException, ServiceActionFailedException, InvalidResourceException, ConnectException {
        log.debug(String.format("Received Play controller command for item %s on renderer %s", mediaItem.getId(), activeRenderer.getRendererUuid()));

        // The stored Renderer is looked up by the active renderer's UUID, so its profile decides
        // which resources and metadata are produced.
        Renderer renderer = RendererService.fetchRenderer(activeRenderer.getRendererUuid());
        Profile profile = ProfileManager.getProfile(renderer);
        // Keeps only ORIGINAL-quality resources, in the order the builder returned them; the first
        // one becomes the URL sent to the renderer.
        List<Resource> resources = ResourceValuesBuilder.buildResources(mediaItem, profile).stream().filter(r -> r.getQuality() == DeliveryQuality.QualityType.ORIGINAL).collect(Collectors.toList());
        // Metadata is built before the empty check, so getObjectClassType can throw
        // RuntimeException for an unsupported item even when no resource exists.
        Document metadata = buildMetadataXml(mediaItem, objectId, parentId, profile, resources);

        if (resources.size() > 0) {
            Resource mainResource = resources.get(0);
            String resourceUrl = mainResource.getGeneratedURL(HostInfo.defaultHostInfo());
            // The URI is set before Play so that the Play action starts the newly loaded item. If
            // SetAVTransportURI throws, the method stops and Play is never sent.
            setAVTransportURI(activeRenderer, DEFAULT_INSTANCE_ID, resourceUrl, metadata);
            play(activeRenderer, DEFAULT_INSTANCE_ID);
        }
        else {
            throw new InvalidResourceException(String.format("No available resources to play media item %s", mediaItem.getId()));
        }
    }

    /**
     * Resume playback on an active renderer.
     */
    public void resume(ActiveRenderer activeRenderer) throws ConnectException, ServiceInvocationException, ServiceActionFailedException {
        log.debug(String.format("Received Resume controller command for renderer %s", activeRenderer.getRendererUuid()));
        // Sends the same Play action used to start playback but sets no new URI, so it acts on
        // whatever URI the renderer already holds.
        play(activeRenderer, DEFAULT_INSTANCE_ID);
    }

    /**
     * Pause playback on an active renderer.
     */
    public void pause(ActiveRenderer activeRenderer) throws ConnectException, ServiceInvocationException, ServiceActionFailedException {
        log.debug(String.format("Received Pause controller command for renderer %s", activeRenderer.getRendererUuid()));
        pause(activeRenderer, DEFAULT_INSTANCE_ID);
    }

    /**
     * Stop playback on an active renderer.
     */
    public void stop(ActiveRenderer activeRenderer) throws ConnectException, ServiceInvocationException, ServiceActionFailedException {
        log.debug(String.format("Received Stop controller command for renderer %s", activeRenderer.getRendererUuid()));
        stop(activeRenderer, DEFAULT_INSTANCE_ID);
        // Reached only when the Stop action succeeded; any exception from it skips this
        // notification.
        PlaybackEventsManager.instance().allResourceStopped(activeRenderer.getRendererUuid());
    }

    private void setAVTransportURI(ActiveRenderer renderer, String instanceId, String resourceUrl, Document metadata) throws ServiceInvocationException, ServiceActionFailedException, ConnectException {
        // LinkedHashMap iterates in insertion order, so the arguments keep the order in which they
        // are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("InstanceID", instanceId);
        params.put("CurrentURI", resourceUrl);
        // The metadata document is serialized to a string and passed as an ordinary argument
        // value.
        params.put("CurrentURIMetaData", XmlUtils.getStringFromDocument(metadata, true));
        invokeAVTransportAction(renderer, "SetAVTransportURI", params);
    }

    private void play(ActiveRenderer renderer, String instanceId) throws ServiceInvocationException, ServiceActionFailedException, ConnectException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("InstanceID", instanceId);
        // Speed "1" requests the normal playback rate.
        params.put("Speed", "1");
        invokeAVTransportAction(renderer, "Play", params);
    }

    private void pause(ActiveRenderer renderer, String instanceId) throws ServiceInvocationException, ServiceActionFailedException, ConnectException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("InstanceID", instanceId);
        invokeAVTransportAction(renderer, "Pause", params);
    }

    private void stop(ActiveRenderer renderer, String instanceId) throws ServiceInvocationException, ServiceActionFailedException, ConnectException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("InstanceID", instanceId);
        invokeAVTransportAction(renderer, "Stop", params);
    }

    private void invokeAVTransportAction(ActiveRenderer renderer, String action, Map<String, String> params) throws ServiceInvocationException, ServiceActionFailedException, ConnectException {
        // A renderer without an AVTransport service fails with ServiceInvocationException before
        // any request is sent.
        AvailableService avTransportService = renderer.getAVTransportService();
        if (avTransportService != null) {
            try {
                OperationResult result = actionInvoker.invokeAction(avTransportService.getBaseUrl(), avTransportService.getControlUrl(), action, avTransportService.getServiceType(), params);

                InvocationError error = result.getError();
                // A UPnP error returned by the renderer becomes ServiceActionFailedException,
                // carrying the error, the renderer UUID and the action name.
                if (error != null) {
                    throw new ServiceActionFailedException(error, renderer.getRendererUuid(), action);
                }
            }
            catch (ConnectException e) {
                throw e;
            }
            catch (IOException | HttpException e) {
                throw new ServiceInvocationException(String.format("Error invoking action %s on renderer %s", action, renderer.getRendererUuid()), e);
            }
            return;
        }
        throw new ServiceInvocationException("No AVTransport service available for renderer " + renderer.getRendererUuid());
    }

    private Document buildMetadataXml(MediaItem mediaItem, String objectId, String parentId, Profile profile, List<Resource> resources) {
        // Object values are built for a single item, using its title and file type under the
        // renderer's profile.
        Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(mediaItem, objectId, parentId, ObjectType.ITEMS, null, true, mediaItem.getTitle(), profile, Optional.empty(), mediaItem.getFileType(), true);
        // The directory object combines the class type, these values and the same filtered
        // resources whose first URL is sent in SetAVTransportURI.
        DirectoryObject directoryObject = DirectoryObjectBuilder.createInstance(getObjectClassType(mediaItem), values, resources, mediaItem.getId(), true);
        ContentDirectoryMessageBuilder messageBuilder = ContentDirectoryMessageBuilder.instantiateMessageBuilder("*", profile);
        // The XML describes a list holding exactly one directory object.
        return messageBuilder.buildXML(Collections.singletonList(directoryObject));
    }

    /**
     * Maps the concrete media type to its content-directory class; for example, a Video gives
     * VIDEO_ITEM. Any other subtype throws an unchecked RuntimeException, which play does not
     * declare.
     */
    private ObjectClassType getObjectClassType(MediaItem mediaItem) {
        if (mediaItem instanceof MusicTrack) {
            return ObjectClassType.MUSIC_TRACK;
        } else if (mediaItem instanceof Video) {
            return ObjectClassType.VIDEO_ITEM;
        } else if (mediaItem instanceof Image) {
            return ObjectClassType.PHOTO;
        } else {
            throw new RuntimeException("Invalid file type to be cast: " + mediaItem.getClass().getSimpleName());
        }
    }
}
