/*
 * Answers a REST browse request against the content directory and turns the result into a
 * JSON-ready representation for a renderer profile. Restlet calls doInit first, which copies the
 * path attributes and query parameters into fields. browse() then reads those fields, asks
 * ContentDirectoryEngine for the children or metadata, and hands the holder to buildResult.
 * buildResult picks one playable resource per quality for each item and attaches content URLs,
 * marking one as preferred, plus type-specific metadata. handle() wraps the whole exchange and
 * stamps a weak ETag taken from the library update id of the media type the object id belongs to.
 */
package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.restlet.data.Tag;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.zensaria.config.Configuration;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.restlet.HttpCodeException;
import org.zensaria.restlet.ValidationException;
import org.zensaria.upnp.service.contentdirectory.BrowseItemsHolder;
import org.zensaria.upnp.service.contentdirectory.ContentDirectoryEngine;
import org.zensaria.upnp.service.contentdirectory.InvalidBrowseFlagException;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.classes.AudioItem;
import org.zensaria.upnp.service.contentdirectory.classes.Container;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.ImageItem;
import org.zensaria.upnp.service.contentdirectory.classes.Item;
import org.zensaria.upnp.service.contentdirectory.classes.MusicAlbum;
import org.zensaria.upnp.service.contentdirectory.classes.MusicTrack;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.classes.VideoItem;
import org.zensaria.upnp.service.contentdirectory.rest.representation.AbstractCDSObjectRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.AudioTrackRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.BrowseContentDirectoryRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.ContentURLRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.DirectoryObjectRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.OnlineIdentifierRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.resources.CDSBrowseResource;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.StringUtils;

public class CDSBrowseServerResource extends AbstractRestrictedCDSServerResource implements CDSBrowseResource {
    /**
     * Renderer profile id from the "profile" path attribute; browse() rejects an unknown id with
     * 400.
     */
    private String profileId;

    private String objectId;

    /**
     * Paging window passed straight to the engine; both are parsed in doInit, so a non-numeric
     * value fails there with NumberFormatException.
     */
    private int startIndex;

    private int count;

    private String browseFlag;

    /**
     * Orders resources by quality ordinal, ascending; within one quality, resources whose protocol
     * info lacks "CI=1" come first because Boolean.compare puts false before true.
     */
    private class ResourceComparator implements Comparator<Resource> {

        public int compare(Resource o1, Resource o2) {
            if (o1.getQuality() == o2.getQuality()) {
                // the resources have the same quality, the requirement is to put CI=1 resources to the bottom
                return Boolean.compare(o1.getProtocolInfo().indexOf("CI=1") != -1, o2.getProtocolInfo().indexOf("CI=1") != -1);
            } else
                return Integer.valueOf(o1.getQuality().ordinal()).compareTo(o2.getQuality().ordinal());
        }
    }

    /**
     * Overwritten in doInit from the "objectType" attribute, uppercased and mapped with
     * ObjectType.valueOf, so an unknown name throws IllegalArgumentException.
     */
    private ObjectType objectType = ObjectType.ALL;

    /**
     * Boolean.valueOf yields true only for "true" in any case; an absent parameter gives false.
     */
    private boolean ignoreContentOnlyPresentationSettings;

    private Optional<User> user;

    @Override
    public BrowseContentDirectoryRepresentation browse() {
        // The profile is also needed by buildResult to resolve MIME types, so it is looked up
        // before the engine is called.
        Profile rendererProfile = ProfileManager.getProfileById(profileId);
        if (rendererProfile == null) {
            log.warn(String.format("Profile with id %s doesn't exist", profileId));
            throw new HttpCodeException(HttpStatus.SC_BAD_REQUEST);
        }

        try {
            ContentDirectoryEngine engine = ContentDirectoryEngine.getInstance();
            // Passes "*" as the filter and an empty sort criteria, so every property is requested
            // in engine order.
            BrowseItemsHolder<DirectoryObject> itemsHolder = engine.browse(objectId, objectType, browseFlag, "*", startIndex, count, "",
                    rendererProfile, user, ignoreContentOnlyPresentationSettings);
            return buildResult(itemsHolder, rendererProfile);
        } catch (ObjectNotFoundException e) {
            log.warn(String.format("Object with id %s doesn't exist", objectId));
            throw new HttpCodeException(HttpStatus.SC_NOT_FOUND);
        } catch (InvalidBrowseFlagException e) {
            log.warn(e.getMessage());
            // An invalid browse flag is reported as validation code 700 instead of an HTTP status.
            throw new ValidationException(700);
        } catch (Exception e) {
            log.warn(String.format("Browse for object id %s failed with exception: %s", objectId, e.getMessage()), e);
            // Any other failure, including a runtime error raised while building the result, is
            // logged and rethrown wrapped.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void doInit() throws ResourceException {
        super.doInit();

        // The object id arrives URL-encoded in the path and must be decoded before getFileType and
        // the engine see it.
        this.objectId = HttpUtils.urlDecode((String) getRequestAttributes().get("objectId"));
        this.browseFlag = (String) getRequestAttributes().get("browseFlag");
        this.startIndex = Integer.parseInt((String) getRequestAttributes().get("start"));
        this.count = Integer.parseInt((String) getRequestAttributes().get("count"));
        this.objectType = ObjectType.valueOf(StringUtils.localeSafeToUppercase((String) getRequestAttributes().get("objectType")));
        this.profileId = ((String) getRequestAttributes().get("profile"));
        this.ignoreContentOnlyPresentationSettings = Boolean
                .valueOf(getRequestQueryParam("ignoreContentOnlyPresentationSettings")).booleanValue();

        this.user = getUser();
    }

    @Override
    public Representation handle() {
        Representation rep = super.handle();
        if (rep != null) {
            // The second Tag argument makes the ETag weak; it changes whenever the library update
            // id for this media type changes.
            rep.setTag(new Tag(LocalLibraryManager.getInstance().getUpdateId(getFileType()).toString(), true));
        }
        return rep;
    }

    /**
     * Picks the library by object id prefix: "A" for audio, "I" for image, anything else,
     * including other prefixes, for video.
     */
    private MediaFileType getFileType() {
        if (this.objectId.startsWith("A"))
            return MediaFileType.AUDIO;
        if (this.objectId.startsWith("I")) {
            return MediaFileType.IMAGE;
        }
        return MediaFileType.VIDEO;
    }

    private BrowseContentDirectoryRepresentation buildResult(BrowseItemsHolder<DirectoryObject> itemsHolder, Profile rendererProfile) {
        BrowseContentDirectoryRepresentation result = new BrowseContentDirectoryRepresentation();
        List<DirectoryObjectRepresentation> objects = new ArrayList<DirectoryObjectRepresentation>();
        for (DirectoryObject dirObject : itemsHolder.getItems()) {
            // Containers and items get different fields; the cast further down relies on this
            // instanceof check.
            AbstractCDSObjectRepresentation.DirectoryObjectType type = (dirObject instanceof Container) ? AbstractCDSObjectRepresentation.DirectoryObjectType.CONTAINER
                    : AbstractCDSObjectRepresentation.DirectoryObjectType.ITEM;
            DirectoryObjectRepresentation objRep = new DirectoryObjectRepresentation(type, dirObject.getTitle(), dirObject.getId());
            objRep.setParentId(dirObject.getParentID());

            boolean addItem = true;
            if (objRep.getType() == AbstractCDSObjectRepresentation.DirectoryObjectType.CONTAINER) {
                Container container = (Container) dirObject;
                objRep.setChildCount(container.getChildCount());
                // Containers always get a thumbnail URL and child count; music albums also carry
                // their artist.
                objRep.setThumbnailUrl(getResourceUrl(container.getIcon(), this.profileId));

                if ((container instanceof MusicAlbum)) {
                    MusicAlbum album = (MusicAlbum) container;
                    objRep.setArtist(album.getArtist());
                }
            } else {
                Item item = (Item) dirObject;
                // An item with no suitable resources is still added, but only with title, id and
                // parent, since every other field is set inside this branch.
                List<Resource> resources = getSuitableResources(item);
                if (resources.size() > 0) {
                    // After sorting, index 0 holds the lowest-ordinal quality; its duration is
                    // used for tracks and videos.
                    Resource defaultQualityResource = resources.get(0);
                    objRep.setThumbnailUrl(getResourceUrl(item.getIcon(), this.profileId));

                    storeContentUrls(objRep, resources, rendererProfile);

                    if ((item instanceof AudioItem)) {
                        AudioItem audioItem = (AudioItem) item;

                        objRep.setFileType(MediaFileType.AUDIO);
                        objRep.setDescription(audioItem.getDescription());
                        objRep.setGenres(audioItem.getGenres());
                        objRep.setLive(audioItem.getLive());

                        if ((audioItem instanceof MusicTrack)) {
                            MusicTrack musicTrack = (MusicTrack) audioItem;
                            objRep.setDate(musicTrack.getDate());
                            objRep.setOriginalTrackNumber(musicTrack.getOriginalTrackNumber());
                            // Only the first artist is exposed; a null or empty artist array
                            // yields null.
                            objRep.setArtist(getFirstItemFromArray(musicTrack.getArtist()));
                            objRep.setAlbum(musicTrack.getAlbum());
                            objRep.setDuration(defaultQualityResource.getDuration());
                        }
                    } else if ((item instanceof VideoItem)) {
                        VideoItem videoItem = (VideoItem) item;

                        objRep.setFileType(MediaFileType.VIDEO);
                        objRep.setDescription(videoItem.getDescription());
                        objRep.setGenres(videoItem.getGenres());
                        objRep.setDate(videoItem.getDate());
                        objRep.setDuration(defaultQualityResource.getDuration());
                        objRep.setSubtitlesUrl(getResourceUrl(videoItem.getSubtitlesUrlResource(), this.profileId));
                        objRep.setLive(videoItem.getLive());
                        objRep.setContentType(videoItem.getContentType());
                        objRep.setRating(videoItem.getRating());
                        objRep.setActors(buildPersons(videoItem.getActors()));
                        objRep.setDirectors(buildPersons(videoItem.getDirectors()));
                        objRep.setProducers(buildPersons(videoItem.getProducers()));
                        storeOnlineIdentifiers(objRep, videoItem);
                        storeAudioTracks(objRep, videoItem);
                    } else if ((item instanceof ImageItem)) {
                        ImageItem imageItem = (ImageItem) item;
                        objRep.setFileType(MediaFileType.IMAGE);
                        objRep.setDescription(imageItem.getDescription());
                        objRep.setDate(imageItem.getDate());
                    } else {
                        // Only items of an unrecognised class are dropped from the result; they
                        // are logged with their class name.
                        log.warn(String.format("Unknown directory item type: %s", new Object[] { item.getClass().getSimpleName() }));
                        addItem = false;
                    }
                }
            }

            if (addItem) {
                objects.add(objRep);
            }
        }
        result.setObjects(objects);
        // The counts come from the engine, not from objects.size(), so they still include any
        // items dropped above.
        result.setReturnedSize(itemsHolder.getReturnedSize());
        result.setTotalMatched(itemsHolder.getTotalMatched());
        return result;
    }

    /**
     * Builds one URL entry per resource, in the sorted order from getSuitableResources, and flags
     * at most one entry as preferred.
     */
    private void storeContentUrls(DirectoryObjectRepresentation objRep, List<Resource> resources, Profile rendererProfile) {
        List<ContentURLRepresentation> urls = new ArrayList<ContentURLRepresentation>();
        QualityType preferredQualityType = findPreferredQualityType(resources);
        boolean defaultQualityApplied = false;
        for (Resource resource : resources) {
            ContentURLRepresentation urlRepresentation = new ContentURLRepresentation(resource.getQuality(),
                    getResourceUrl(resource, this.profileId));
            urlRepresentation.setResolution(resource.getResolution());
            urlRepresentation.setTranscoded(resource.isTranscoded());
            urlRepresentation.setFileSize(resource.getSize());
            urlRepresentation.setMimeType(rendererProfile.getMimeType(resource.getVersion()));
            // The flag goes to the first resource matching the chosen quality. If
            // findPreferredQualityType returned a fallback that is not present, no entry is
            // flagged.
            if ((!defaultQualityApplied) && (resource.getQuality() == preferredQualityType)) {
                urlRepresentation.setPreferred(true);
                defaultQualityApplied = true;
            }
            urls.add(urlRepresentation);
        }
        objRep.setContentUrls(urls);
    }

    private void storeOnlineIdentifiers(DirectoryObjectRepresentation objRep, VideoItem videoItem) {
        // The list is set only when the item has at least one identifier; otherwise the
        // representation keeps whatever default it had.
        if ((videoItem.getOnlineIdentifiers() != null) && (videoItem.getOnlineIdentifiers().size() > 0)) {
            List<OnlineIdentifierRepresentation> reps = new ArrayList<>();
            Map<OnlineDBIdentifier, String> map = videoItem.getOnlineIdentifiers();
            for (Map.Entry<OnlineDBIdentifier, String> entry : map.entrySet()) {
                reps.add(new OnlineIdentifierRepresentation(entry.getKey().toString(), entry.getValue()));
            }
            objRep.setOnlineIdentifiers(reps);
        }
    }

    /**
     * Unlike online identifiers, the track list is always set, even when empty. Each map entry
     * pairs a track with whether it is the default.
     */
    private void storeAudioTracks(DirectoryObjectRepresentation objRep, VideoItem videoItem) {
        List<AudioTrackRepresentation> tracks = new ArrayList<>();
        videoItem.getAudioTracks().forEach((AudioTrack track, Boolean isDefault) -> {
            tracks.add(new AudioTrackRepresentation(track.getStreamId(),
                        track.getLanguageCode(),
                        track.getCodec().toString(),
                        track.getChannels(),
                        isDefault.booleanValue()));
        });
        objRep.setAudioTracks(tracks);
    }

    /**
     * Finds the quality type whose resource will be preselected
     */
    private QualityType findPreferredQualityType(List<Resource> resources) {
        QualityType preferredQuality = Configuration.getRemotePreferredDeliveryQuality();
        Set<QualityType> availableQualities = getResourceQualities(resources);
        if (availableQualities.contains(preferredQuality))
            return preferredQuality;
        else {
            if (preferredQuality == QualityType.LOW) {
                return findAlternativeQuality(availableQualities, QualityType.MEDIUM, QualityType.ORIGINAL);
            } else if (preferredQuality == QualityType.MEDIUM) {
                return findAlternativeQuality(availableQualities, QualityType.LOW, QualityType.ORIGINAL);
            } else {
                return findAlternativeQuality(availableQualities, QualityType.MEDIUM, QualityType.LOW);
            }
        }
    }

    /**
     * Returns fallbackChoice without checking that it is available.
     */
    private QualityType findAlternativeQuality(Set<QualityType> availableQualities, QualityType firstChoice, QualityType fallbackChoice) {
        if (availableQualities.contains(firstChoice))
            return firstChoice;
        else {
            return fallbackChoice;
        }
    }

    private Set<QualityType> getResourceQualities(List<Resource> resources) {
        Set<QualityType> qualities = new HashSet<QualityType>();
        for (Resource res : resources) {
            qualities.add(res.getQuality());
        }

        return qualities;
    }

    private String getFirstItemFromArray(String[] array) {
        if ((array != null) && (array.length > 0)) {
            return array[0];
        }
        return null;
    }

    /**
     * LinkedHashSet keeps the original order and drops repeated names; a null array gives null.
     */
    private LinkedHashSet<String> buildPersons(String[] persons) {
        if (persons != null) {
            return new LinkedHashSet<String>(Arrays.asList(persons));
        }
        return null;
    }

    /**
     * Keeps only media-item and manifest resources at protocol info index 0, sorts them with
     * ResourceComparator, then keeps the first per quality. Example: two MEDIUM resources, one
     * with CI=1, leave only the other one.
     */
    private List<Resource> getSuitableResources(Item item) {
        List<Resource> resources = new ArrayList<Resource>();

        for (Resource res : item.getResources()) {
            if (((res.getResourceType() == Resource.ResourceType.MEDIA_ITEM) || (res.getResourceType() == Resource.ResourceType.MANIFEST))
                    && (res.getProtocolInfoIndex().intValue() == 0)) {
                resources.add(res);
            }
        }

        Collections.sort(resources, new ResourceComparator());

        // keep only one resource for each quality type
        Set<QualityType> foundQualities = new HashSet<QualityType>();
        Iterator<Resource> it = resources.iterator();
        while (it.hasNext()) {
            Resource r = it.next();
            // Relies on the sort above so that the kept duplicate is the one ResourceComparator
            // ranks first.
            if (foundQualities.contains(r.getQuality())) {
                it.remove();
            } else {
                foundQualities.add(r.getQuality());
            }
        }

        return resources;
    }
}
