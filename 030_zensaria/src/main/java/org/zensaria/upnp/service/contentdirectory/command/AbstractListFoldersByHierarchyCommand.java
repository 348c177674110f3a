package org.zensaria.upnp.service.contentdirectory.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.FolderService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.local.stacking.StackingManager;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectNotFoundException;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * Browses the shared folders of one media type as they are on disk: the repositories, then their
 * folders, each listing its sub-folders before its media items. Ids follow RecursiveIdGenerator:
 * "parent^prefix*R1" for a repository, "$F4" appended per folder and "$MI9" for an item.
 */
public abstract class AbstractListFoldersByHierarchyCommand extends AbstractCommand<DirectoryObject> {

	public AbstractListFoldersByHierarchyCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			MediaFileType fileType, String idPrefix, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
	}

	/**
	 * One page of the media items in a folder.
	 */
	protected abstract List<? extends MediaItem> retrieveItemsInFolder(Long folderId, int startIndex, int count);

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.values()));
	}

	@Override
	protected Set<ObjectType> getSupportedObjectTypes() {
		return ObjectType.getAllTypes();
	}

	/**
	 * The hierarchy part of the id ("R1$F4$MI9"), or null when objectId is the static container the
	 * action sits in.
	 */
	private String getHierarchy() {
		String identifier = getLastIdentifier(objectId);
		int segment = objectId.lastIndexOf(Definition.SEGMENT_SEPARATOR);
		String last = objectId.substring(segment + 1);
		if (identifier != null && last.startsWith(idPrefix + NonRecursiveIdGenerator.IDENTITY_SEPARATOR)
				&& identifier.startsWith(RecursiveIdGenerator.REPOSITORY_PREFIX)) {
			return identifier;
		}
		return null;
	}

	private static Long parse(String part, String prefix) {
		return part.startsWith(prefix) ? Long.valueOf(part.substring(prefix.length())) : null;
	}

	@Override
	protected List<DirectoryObject> retrieveList() {
		List<DirectoryObject> objects = new ArrayList<>();
		String hierarchy = getHierarchy();
		if (hierarchy == null) {
			if (objectType.supportsContainers()) {
				for (Repository repository : RepositoryService.getListOfRepositories(fileType, user, startIndex, count)) {
					objects.add(buildContainer(repository, repository.getRepositoryName(),
							RecursiveIdGenerator.generateRepositoryObjectId(repository.getId(), objectId, idPrefix), getDisplayedContainerId(objectId)));
				}
			}
			return objects;
		}
		String[] parts = hierarchy.split("\\" + RecursiveIdGenerator.HIERARCHY_SEPARATOR);
		Long repositoryId = parse(parts[0], RecursiveIdGenerator.REPOSITORY_PREFIX);
		Long folderId = parts.length > 1 ? parse(parts[parts.length - 1], RecursiveIdGenerator.FOLDER_PREFIX) : null;
		if (parts.length > 1 && folderId == null) {
			// an item has no children
			return objects;
		}
		int folders = 0;
		if (objectType.supportsContainers()) {
			folders = DAOFactory.getFolderDAO().getNumberOfSubFolders(folderId, repositoryId, user);
			if (startIndex < folders) {
				for (Folder folder : DAOFactory.getFolderDAO().retrieveSubFolders(folderId, repositoryId, user, startIndex, count)) {
					objects.add(buildContainer(folder, folder.getName(), RecursiveIdGenerator.generateFolderObjectId(folder.getId(), objectId), objectId));
				}
			}
		}
		if (objectType.supportsItems() && objects.size() < count) {
			Long itemFolderId = folderId != null ? folderId : DAOFactory.getFolderDAO().retrieveVirtualFolderId(repositoryId);
			if (itemFolderId != null) {
				int itemStart = Math.max(0, startIndex - folders);
				for (MediaItem item : retrieveItemsInFolder(itemFolderId, itemStart, count - objects.size())) {
					objects.add(buildItem(item, RecursiveIdGenerator.generateItemObjectId(item.getId(), objectId), objectId));
				}
			}
		}
		return objects;
	}

	@Override
	protected DirectoryObject retrieveSingleItem() {
		String hierarchy = getHierarchy();
		if (hierarchy == null) {
			throw new ObjectNotFoundException(String.format("Object %s not found in CDS", objectId));
		}
		String[] parts = hierarchy.split("\\" + RecursiveIdGenerator.HIERARCHY_SEPARATOR);
		String last = parts[parts.length - 1];
		String parentId = parts.length > 1 ? RecursiveIdGenerator.getRecursiveParentId(objectId)
				: Definition.instance().getParentNodeId(objectId, ignoreContentOnlyPresentationSettings);
		if (parts.length == 1) {
			Repository repository = RepositoryService.getRepository(parse(last, RecursiveIdGenerator.REPOSITORY_PREFIX));
			if (repository != null) {
				return buildContainer(repository, repository.getRepositoryName(), objectId, parentId);
			}
		} else if (last.startsWith(RecursiveIdGenerator.ITEM_PREFIX)) {
			MediaItem item = loadItem(parse(last, RecursiveIdGenerator.ITEM_PREFIX));
			if (item != null) {
				return buildItem(item, objectId, parentId);
			}
		} else {
			Folder folder = FolderService.getFolder(parse(last, RecursiveIdGenerator.FOLDER_PREFIX));
			if (folder != null) {
				return buildContainer(folder, folder.getName(), objectId, parentId);
			}
		}
		throw new ObjectNotFoundException(String.format("Object %s not found in CDS", objectId));
	}

	private MediaItem loadItem(Long itemId) {
		try {
			return org.zensaria.delivery.MediaResourceRetrievalStrategy.loadMediaItem(itemId);
		} catch (java.io.FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public int retrieveItemCount() throws CommandExecutionException {
		String hierarchy = getHierarchy();
		if (hierarchy == null) {
			return objectType.supportsContainers() ? RepositoryService.getNumberOfRepositories(fileType, user) : 0;
		}
		String[] parts = hierarchy.split("\\" + RecursiveIdGenerator.HIERARCHY_SEPARATOR);
		Long repositoryId = parse(parts[0], RecursiveIdGenerator.REPOSITORY_PREFIX);
		Long folderId = parts.length > 1 ? parse(parts[parts.length - 1], RecursiveIdGenerator.FOLDER_PREFIX) : null;
		if (parts.length > 1 && folderId == null) {
			return 0;
		}
		return DAOFactory.getFolderDAO().getNumberOfFoldersAndMediaItems(fileType, objectType, user, folderId, repositoryId,
				StackingManager.getInstance().isStackingEnabled());
	}

	private DirectoryObject buildContainer(PersistedEntity entity, String title, String containerObjectId, String parentId) {
		Map<ClassProperties, Object> values = ObjectValuesBuilder.buildObjectValues(entity, containerObjectId, parentId, objectType, searchCriteria,
				false, title, rendererProfile, user, fileType, ignoreContentOnlyPresentationSettings);
		return DirectoryObjectBuilder.createInstance(containerClassType, values, null, entity.getId(), ignoreContentOnlyPresentationSettings);
	}
}
