/*
 * Lists and looks up online content as directory objects: parsed feeds become containers and
 * online items become items, and both are built through ObjectValuesBuilder and
 * DirectoryObjectBuilder. The object id string carries the hierarchy. getFolderId and
 * getMediaItemId parse numeric ids back out of it, and the generate methods build each child's id
 * from the current objectId and idPrefix. retrieveList pages over one combined sequence in which
 * top-level feed containers come first and items follow, so the item window is shifted by the
 * folder counts. retrieveSingleItem tries an item id first, then a folder id, and throws
 * ObjectNotFoundException when neither resolves.
 */
package org.zensaria.upnp.service.contentdirectory.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineItemService;
import org.zensaria.library.online.metadata.NamedOnlineResource;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

public abstract class AbstractListOnlineObjectsByHierarchyCommand extends AbstractCommand<DirectoryObject> {

    public AbstractListOnlineObjectsByHierarchyCommand(String objectId, ObjectType objectType,
            SearchCriteria searchCriteria, ObjectClassType containerClassType, ObjectClassType itemClassType,
            Profile rendererProfile, Optional<User> user, MediaFileType fileType, String idPrefix, int startIndex,
            int count, boolean ignoreContentOnlyPresentationSettings) {
        super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix,
                startIndex, count, ignoreContentOnlyPresentationSettings);
    }

    /**
     * Reports every ObjectClassType as supported, building a new HashSet on each call.
     */
    @Override
    protected Set<ObjectClassType> getSupportedClasses() {
        return new HashSet<>(Arrays.asList(ObjectClassType.values()));
    }

    @Override
    protected Set<ObjectType> getSupportedObjectTypes() {
        return ObjectType.getAllTypes();
    }

    @Override
    protected List<DirectoryObject> retrieveList() {
        List<DirectoryObject> objects = new ArrayList<>();
        // A null folder id means the objectId holds no "FD" segment, so the request is for the
        // root of the online content.
        Long folderId = getFolderId();
        int returnedFoldersCount = 0;
        int existingFoldersCount = 0;

        if (objectType.supportsContainers()) {
            // Feed containers are only listed at the root. Inside a folder the count stays 0, so
            // the whole page goes to that feed's items.
            existingFoldersCount = folderId == null ? OnlineItemService.getCountOfParsedFeeds(fileType, user, true) : 0;
            // Folders only fill the page when the window starts inside the folder range. For
            // example, with 3 feeds and startIndex 5, no folders are fetched and the items branch
            // starts at item 2.
            if (startIndex < existingFoldersCount) {
                List<NamedOnlineResource<OnlineResourceContainer<?, ?>>> resources = OnlineItemService
                        .getListOfParsedContainerResources(fileType, user, startIndex, count, true);
                for (NamedOnlineResource<OnlineResourceContainer<?, ?>> folder : resources) {
                    OnlineResourceContainer<?, ?> resource = folder.getOnlineItem();
                    String runtimeId = generateFolderObjectId(resource.getOnlineRepositoryId());
                    Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(
                            resource.toOnlineRepository(), runtimeId, getDisplayedContainerId(objectId), objectType, searchCriteria, false,
                            resource.getDisplayName(folder.getRepositoryName()), rendererProfile, user, fileType,
                            ignoreContentOnlyPresentationSettings);
                    // Containers get a null resource list, because only items carry playable
                    // resources.
                    objects.add(DirectoryObjectBuilder.createInstance(containerClassType, values, null,
                            resource.getOnlineRepositoryId(), ignoreContentOnlyPresentationSettings));
                }

                // Records how many page slots the folders used, so the items branch fills only the
                // rest.
                returnedFoldersCount = resources.size();
            }
        }

        // Items are only fetched while the page still has room and the object type allows items.
        if (count > returnedFoldersCount && objectType.supportsItems()) {
            // Converts the global index into an index within the items. For example, with
            // startIndex 2, count 5 and 3 feeds, one folder (index 2) is returned, so
            // itemStartIndex = 2 - 3 + 1 = 0 and 4 items are requested.
            int itemStartIndex = startIndex - existingFoldersCount + returnedFoldersCount;

            List<NamedOnlineResource<OnlineItem>> items = getItemsForMediaType(folderId, itemStartIndex, count - returnedFoldersCount);
            for (NamedOnlineResource<OnlineItem> namedItem : items) {
                OnlineItem item = namedItem.getOnlineItem();
                String runtimeId = generateItemObjectId(item.getId());
                // Each online item is converted to a MediaItem so the shared value and resource
                // builders can treat it like library media.
                MediaItem mediaItem = item.toMediaItem();
                // Passes false for browseObjectMetadata, so list entries skip the extra per-item
                // metadata that a single-object browse requests.
                Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(mediaItem, runtimeId,
                        getDisplayedContainerId(objectId), objectType, searchCriteria, false,
                        item.getDisplayTitle(namedItem.getRepositoryName()), rendererProfile, user, fileType,
                        ignoreContentOnlyPresentationSettings);
                List<Resource> res = ResourceValuesBuilder.buildResources(mediaItem, rendererProfile);
                objects.add(DirectoryObjectBuilder.createInstance(itemClassType, values, res, item.getId(),
                        ignoreContentOnlyPresentationSettings));
            }
        }
        return objects;
    }

    @Override
    protected DirectoryObject retrieveSingleItem() {
        // The item id is checked first because an item id string also contains its folder's "FD"
        // segment, so getFolderId would match it as well.
        Long itemId = getMediaItemId();
        if (itemId != null) {
            NamedOnlineResource<OnlineItem> namedItem = getItem(itemId);
            if (namedItem != null) {
                OnlineItem item = namedItem.getOnlineItem();
                MediaItem mediaItem = item.toMediaItem();
                // The parent id is the item id with its last "$OI" segment removed.
                Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(mediaItem, objectId,
                        OnlineRecursiveIdGenerator.getRecursiveParentId(objectId), objectType, searchCriteria, true,
                        item.getDisplayTitle(namedItem.getRepositoryName()), rendererProfile, user, fileType,
                        ignoreContentOnlyPresentationSettings);
                List<Resource> res = ResourceValuesBuilder.buildResources(mediaItem, rendererProfile);
                return DirectoryObjectBuilder.createInstance(itemClassType, values, res, itemId,
                        ignoreContentOnlyPresentationSettings);
            } else {
                throw new ObjectNotFoundException(String.format("OnlineItem with id %s not found in CDS", itemId));
            }
        } else {
            Long folderId = getFolderId();
            if (folderId != null) {
                NamedOnlineResource<OnlineResourceContainer<?, ?>> resource = OnlineItemService.findNamedContainerResourceById(folderId);
                if (resource != null) {
                    OnlineResourceContainer<?, ?> feed = resource.getOnlineItem();
                    Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(feed.toOnlineRepository(), objectId,
                            Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings), objectType,
                            searchCriteria, true, feed.getDisplayName(resource.getRepositoryName()), rendererProfile, user, fileType,
                            ignoreContentOnlyPresentationSettings);
                    return DirectoryObjectBuilder.createInstance(containerClassType, values, null, folderId,
                            ignoreContentOnlyPresentationSettings);
                } else {
                    throw new ObjectNotFoundException(String.format("Folder with id %s not found in CDS", folderId));
                }
            } else {
                // Reached when objectId holds neither an "$OI" item segment nor an "FD" folder
                // segment.
                throw new ObjectNotFoundException(String.format("Error retrieving object %s from CDS", objectId));
            }
        }
    }

    @Override
    public int retrieveItemCount() throws CommandExecutionException {
        return OnlineItemService.getCountOfOnlineItemsAndRepositories(fileType, objectType, getFolderId(), user, true);
    }

    private String generateFolderObjectId(Number entityId) {
        return OnlineRecursiveIdGenerator.generateFolderObjectId(entityId, objectId, idPrefix);
    }

    private String generateItemObjectId(Number entityId) {
        // Without a "^" in objectId, the item id goes through the non-recursive form. For example,
        // objectId "X", idPrefix "p" and entity 7 give "X^p*$OI7". The "$OI" text keeps the id
        // parseable by getMediaItemId.
        if (objectId.indexOf("^") == -1) {
            return NonRecursiveIdGenerator.generateId(objectId, idPrefix,"$OI" + entityId.toString());
        }
        return OnlineRecursiveIdGenerator.generateItemObjectId(entityId, objectId, idPrefix);
    }

    private Long getFolderId() {
        // Takes the text from the first "FD", cuts it at the first "$", and parses the digits. For
        // example, "A^p*FD12$OI7" gives "FD12" and then 12. Long.parseLong throws
        // NumberFormatException if non-numeric text follows "FD".
        if (objectId.indexOf(OnlineRecursiveIdGenerator.FOLDER_PREFIX) > -1) {
            String strippedId = objectId.substring(objectId.indexOf(OnlineRecursiveIdGenerator.FOLDER_PREFIX));
            // strip off the item part if present
            if (strippedId.indexOf("$") > -1) {
                strippedId = strippedId.substring(0, strippedId.indexOf("$"));
            }
            return Long.parseLong(strippedId.substring(OnlineRecursiveIdGenerator.FOLDER_PREFIX.length()));
        }

        return null;
    }

    private Long getMediaItemId() {
        // Parses everything after the last "$OI" as the item id. For example, "A^p*FD12$OI7" gives
        // 7, and an id without "$OI" gives null.
        String itemPrefix = "$"+OnlineRecursiveIdGenerator.ITEM_PREFIX;
        if (objectId.indexOf(itemPrefix) > -1) {
            String strippedId = objectId.substring(objectId.lastIndexOf(itemPrefix));
            return Long.parseLong(strippedId.substring(itemPrefix.length()));
        }
        return null;
    }

    private List<NamedOnlineResource<OnlineItem>> getItemsForMediaType(Long folderId, int startIndex, int count) {
        // At the root, items are standalone single-URL entries. Inside a folder, they are read
        // from that feed's container, looked up by folder id.
        if (folderId == null) {
            return OnlineItemService.getListOfSingleURLItems(fileType, user, startIndex, count, true);
        } else {
            OnlineResourceContainer<?, ?> cachedContainerResource = OnlineItemService.findContainerResourceById(folderId);
            return OnlineItemService.getListOfFeedItems(cachedContainerResource, fileType, startIndex, count);
        }
    }

    private NamedOnlineResource<OnlineItem> getItem (Long itemId) {
        return OnlineItemService.findNamedOnlineItemById(itemId);
    }
}
