/*
 * Turns a library entity into the map of ClassProperties values that DirectoryObjectBuilder
 * consumes. buildObjectValues dispatches on the entity's runtime type. Container-like entities go
 * through instantiateValuesForContainer with an optional thumbnail id. Images, tracks and videos
 * go through instantiateValuesForItem and then receive type-specific extras. Any other type yields
 * null. Both base builders set id, title and parent id, and titles get content-only parent titles
 * appended through Definition. When the renderer profile has a definition filter, it runs last
 * over the finished map.
 */
package org.zensaria.upnp.service.contentdirectory.command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.config.Configuration;
import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.delivery.AudioTrackManager;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.Genre;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.local.service.CoverImageService;
import org.zensaria.library.local.service.FolderService;
import org.zensaria.library.local.service.GenreService;
import org.zensaria.library.local.service.PersonService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.person.PersonWithRole;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.DateUtils;

public class ObjectValuesBuilder {

    public static Map<ClassProperties, Object> buildObjectValues(PersistedEntity entity, String objectId, String parentId,
            ObjectType objectType, SearchCriteria searchCriteria, boolean browseObjectMetadata, String title,
            Profile rendererProfile, Optional<User> user, MediaFileType fileType,
            boolean ignoreContentOnlyPresentationSettings) {
        Map<ClassProperties, Object> values = null;
        // The first matching instanceof branch wins, so the order of checks decides the outcome
        // for an entity that matches more than one type.
        if(entity instanceof Folder) {
        	Long coverImageId = CoverImageService.getFolderCoverArt(entity.getId(), fileType);
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, coverImageId, ignoreContentOnlyPresentationSettings);
            
        } else if(entity instanceof Person) {
        	values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, null, ignoreContentOnlyPresentationSettings);
            
        } else if(entity instanceof PersonWithRole) {
        	PersonWithRole person = (PersonWithRole)entity;
        	Long thumbnailId = null;
        	// Persons named exactly "Unknown" get no cover art lookup, so their container has no
        	// icon.
        	if (!person.getPerson().getName().equals("Unknown")) {
        		thumbnailId = CoverImageService.getPersonCoverArt(person.getId(), person.getRole());
        	}
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, thumbnailId, ignoreContentOnlyPresentationSettings);
            
        } else if(entity instanceof Playlist) {
        	values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, null, ignoreContentOnlyPresentationSettings);
            
        } else if(entity instanceof Genre) {
        	values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, null, ignoreContentOnlyPresentationSettings);
            
        } else if(entity instanceof Series) {
        	Series series = (Series)entity;
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, series.getThumbnailId(), ignoreContentOnlyPresentationSettings);
            
        } else if (entity instanceof MusicAlbum) {
            MusicAlbum album = (MusicAlbum) entity;
            Long albumArtId = CoverImageService.getMusicAlbumCoverArt(album.getId());
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, albumArtId, ignoreContentOnlyPresentationSettings);
            // Only the first album artist is used, and it is stored as a name string. The track
            // branch below stores the Person object instead.
            Person albumArtist = CollectionUtils.getFirstItem(PersonService.getListOfPersonsForMusicAlbum(album.getId(), Person.RoleType.ALBUM_ARTIST));
            if (albumArtist != null) {
                values.put(ClassProperties.ARTIST, albumArtist.getName());
            }
            
        } else if (entity instanceof Image) {
            Image image = (Image) entity;
            values = instantiateValuesForItem(title, objectId, parentId, image, ignoreContentOnlyPresentationSettings);
            values.put(ClassProperties.DATE, DateUtils.formatISO8601YYYYMMDD(image.getDate()));
            values.put(ClassProperties.DESCRIPTION, image.getDescription());
            // Only local images get an ALBUM value, taken from the name of the folder that holds
            // the image.
            if(image.isLocalMedia())
                values.put(ClassProperties.ALBUM, FolderService.getFolder(image.getFolderId()).getName()); 
            
        } else if (entity instanceof MusicTrack) {
            MusicTrack track = (MusicTrack) entity;
            values = instantiateValuesForItem(title, objectId, parentId, track, ignoreContentOnlyPresentationSettings);
            values.put(ClassProperties.ALBUM, AudioService.getMusicAlbum(track.getAlbumId()));
            // Artist and genre lookups run only for local media. The first ARTIST person fills
            // both CREATOR and ARTIST.
            if (track.isLocalMedia()) {
            	Map<Person.RoleType, List<Person>> persons = PersonService.retrieveGroupedPersonsForMediaItem(track.getId());
                Person artist = CollectionUtils.getFirstItem(persons.get(Person.RoleType.ARTIST));
                values.put(ClassProperties.CREATOR, artist);
                values.put(ClassProperties.ARTIST, artist);
                // The LinkedHashSet keeps the service's genre order and drops duplicates.
                values.put(ClassProperties.GENRES, new LinkedHashSet<>(GenreService.getGenresForMediaItem(track.getId())));
            }
            values.put(ClassProperties.DATE, DateUtils.formatISO8601YYYYMMDD(track.getDate()));
            values.put(ClassProperties.ORIGINAL_TRACK_NUMBER, track.getTrackNumber());
            values.put(ClassProperties.DESCRIPTION, track.getDescription());
            values.put(ClassProperties.LIVE, track.isLive());
            
        } else if (entity instanceof Video) {
            Video video = (Video) entity;
            values = instantiateValuesForItem(title, objectId, parentId, video, ignoreContentOnlyPresentationSettings);
            values.put(ClassProperties.RATING, video.getMPAARating());
            values.put(ClassProperties.DESCRIPTION, video.getDescription());
            values.put(ClassProperties.DATE, DateUtils.formatISO8601YYYYMMDD(video.getDate()));
            values.put(ClassProperties.LIVE, video.isLive());
            values.put(ClassProperties.ONLINE_DB_IDENTIFIERS, video.getOnlineIdentifiers());
            // Stores each of the video's audio tracks in order, each flagged with whether it is
            // delivered for this renderer.
            values.put(ClassProperties.AUDIO_TRACKS, buildAudioTracks(video, rendererProfile));
            values.put(ClassProperties.CONTENT_TYPE, video.getContentType());
            values.put(ClassProperties.SUBTITLES_URL, ResourceValuesBuilder.generateSubtitlesResource(video, rendererProfile));
            if (video.isLocalMedia()) {
                values.put(ClassProperties.GENRES, new LinkedHashSet<>(GenreService.getGenresForMediaItem(video.getId())));
                if (browseObjectMetadata) {
                    // produces extra DB call so do only when the metadata is needed
                	Map<Person.RoleType, List<Person>> persons = PersonService.retrieveGroupedPersonsForMediaItem(video.getId());
                    values.put(ClassProperties.ACTOR, persons.get(Person.RoleType.ACTOR));
                    values.put(ClassProperties.DIRECTOR, persons.get(Person.RoleType.DIRECTOR));
                    values.put(ClassProperties.PRODUCER, persons.get(Person.RoleType.PRODUCER));
                }
            }
            
        } else if (entity instanceof Repository) {
            Long coverImageId = CoverImageService.getRepositoryCoverArt(entity.getId(), fileType);
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, coverImageId, ignoreContentOnlyPresentationSettings);
            
        } else if (entity instanceof OnlineRepository) {
            OnlineRepository or = (OnlineRepository) entity;
            values = instantiateValuesForContainer(title, objectId, parentId, objectType, searchCriteria, user, or.getThumbnailId(), ignoreContentOnlyPresentationSettings);
            
        } else {
            return null;
        }
        
        // The filter receives the map itself after all branches have filled it, so it can change
        // what the final object exposes.
        if(rendererProfile.getContentDirectoryDefinitionFilter()!=null) {
            rendererProfile.getContentDirectoryDefinitionFilter().filterClassProperties(objectId, values);
        }
        return values;
    }

    /**
     * Builds the base values shared by all container types. CHILD_COUNT asks the Definition
     * container registered for objectId to count its children, which runs a count query for every
     * container built. SEARCHABLE is always false. A non-null thumbnail id yields one Resource
     * that is used for both ICON and ALBUM_ART_URI.
     */
    public static Map<ClassProperties, Object> instantiateValuesForContainer(String containerTitle, String objectId,
            String parentId, ObjectType objectType, SearchCriteria searchCriteria, Optional<User> user,
            Long containerThumbnailId, boolean ignoreContentOnlyPresentationSettings) {
        Map<ClassProperties, Object> values = new HashMap<>();
        values.put(ClassProperties.ID, objectId);
        values.put(ClassProperties.TITLE, getBrowsableTitle(containerTitle, objectId, ignoreContentOnlyPresentationSettings));
        values.put(ClassProperties.PARENT_ID, parentId);
        values.put(ClassProperties.CHILD_COUNT, Definition.instance().getContainer(objectId)
                .retrieveContainerItemsCount(objectId, objectType, searchCriteria, user, ignoreContentOnlyPresentationSettings, Configuration.isIncludeVirtualFolders()));
        values.put(ClassProperties.SEARCHABLE, Boolean.FALSE);

        if(containerThumbnailId!=null) {
        	Resource icon = ResourceValuesBuilder.generateThumbnailResource(containerThumbnailId);
            values.put(ClassProperties.ICON, icon);
            values.put(ClassProperties.ALBUM_ART_URI, icon);
        }
        return values;
    }

    /**
     * Builds the base values shared by all item types. The item's thumbnail resource is stored
     * under both ICON and ALBUM_ART_URI, and DCM_INFO is set from the bookmark.
     */
    public static Map<ClassProperties, Object> instantiateValuesForItem(String itemTitle, String objectId,
            String parentId, MediaItem item, boolean ignoreContentOnlyPresentationSettings) {
        Map<ClassProperties, Object> values = new HashMap<>();

        Resource icon = ResourceValuesBuilder.generateThumbnailResource(item.getThumbnailId());
        
        values.put(ClassProperties.ID, objectId);
        values.put(ClassProperties.TITLE, getBrowsableTitle(itemTitle, objectId, ignoreContentOnlyPresentationSettings));
        values.put(ClassProperties.PARENT_ID, parentId);
        values.put(ClassProperties.ICON, icon);
        values.put(ClassProperties.ALBUM_ART_URI, icon);
        values.put(ClassProperties.DCM_INFO, generateDcmInfo(item));

        return values;
    }

    /**
     * Returns null when the item has no bookmark. Otherwise, with year 2010 and bookmark 120, it
     * gives "CREATIONDATE=0,YEAR=2010,BM=120".
     */
    protected static final String generateDcmInfo(MediaItem item) {
        if (item.getBookmark() != null)
            return String.format("CREATIONDATE=0,YEAR=%s,BM=%s", DateUtils.getYear(item.getDate()), item.getBookmark());
        else
            return null;
    }

    /**
     * Appends any content-only parent titles after a space. For example, "Song" with parents
     * "Rock" becomes "Song Rock". With no such titles, the title is returned unchanged.
     */
    private static String getBrowsableTitle(String itemTitle, String objectId, boolean ignoreContentOnlyPresentationSettings) {
        String parentsTitle = Definition.instance().getContentOnlyParentTitles(objectId, ignoreContentOnlyPresentationSettings);

        if (parentsTitle != null) {
            return String.format("%s %s", itemTitle, parentsTitle);
        } else {
            return itemTitle;
        }
    }

    /**
     * Maps each ordered track to true when the delivered list contains it, matched with equals.
     * The LinkedHashMap keeps the ordered sequence, and a track appearing twice throws
     * IllegalStateException.
     */
    private static Map<AudioTrack, Boolean> buildAudioTracks(Video video, Profile profile) {
        AudioTrackManager audioTrackManager = AudioTrackManager.getInstance();

        List<AudioTrack> orderedTracks = audioTrackManager.getOrderedAudioTracks(video, Optional.empty());
        List<AudioTrack> deliveredAudioTracks = audioTrackManager.getDeliveredAudioTracks(orderedTracks, profile, null);

        return orderedTracks.stream()
                .collect(Collectors.toMap(t -> t, deliveredAudioTracks::contains,
                        (u, v) -> {
                            throw new IllegalStateException(String.format("Duplicate key %s", u));
                        },
                        LinkedHashMap::new));
    }

}
