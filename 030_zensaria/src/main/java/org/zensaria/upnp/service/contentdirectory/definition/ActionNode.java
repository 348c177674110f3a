package org.zensaria.upnp.service.contentdirectory.definition;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.search.SearchIndexer;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractCommand;
import org.zensaria.util.ObjectValidator;

/**
 * A definition node whose objects are listed by a command class. The ids of these objects start
 * with the node's prefix. A recursive action also resolves every deeper id segment itself.
 */
public class ActionNode extends ContainerNode {

	private final String commandClass;
	private final String idPrefix;
	private final ObjectClassType containerClass;
	private final ObjectClassType itemClass;
	private final boolean recursive;
	private final List<SearchIndexer.SearchCategory> searchCategories;
	private Constructor<?> commandConstructor;

	public ActionNode(String commandClass, String idPrefix, ObjectClassType containerClass, ObjectClassType itemClass, DefinitionNode parent,
			String cacheRegion, boolean recursive, List<SearchIndexer.SearchCategory> searchCategories) {
		super(parent, cacheRegion);
		this.commandClass = commandClass;
		this.idPrefix = idPrefix;
		this.containerClass = containerClass;
		this.itemClass = itemClass;
		this.recursive = recursive;
		this.searchCategories = searchCategories;
	}

	/**
	 * Checks that the command class exists, is a command and has the command constructor.
	 */
	public void validate() throws ContentDirectoryDefinitionException {
		if (ObjectValidator.isEmpty(commandClass) || ObjectValidator.isEmpty(idPrefix)) {
			throw new ContentDirectoryDefinitionException("An action is missing its command or idPrefix");
		}
		if (containerClass == null && itemClass == null) {
			throw new ContentDirectoryDefinitionException(String.format("Action %s has neither containerClass nor itemClass", commandClass));
		}
		try {
			Class<?> clazz = Class.forName(commandClass);
			if (!AbstractCommand.class.isAssignableFrom(clazz)) {
				throw new ContentDirectoryDefinitionException(String.format("Class %s is not a command", commandClass));
			}
			commandConstructor = clazz.getConstructor(String.class, ObjectType.class, SearchCriteria.class, ObjectClassType.class,
					ObjectClassType.class, Profile.class, Optional.class, String.class, int.class, int.class, boolean.class);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			throw new ContentDirectoryDefinitionException(String.format("Command %s doesn't exist or has no command constructor", commandClass), e);
		}
	}

	/**
	 * Creates the command that lists this action's objects in the context of objectId.
	 */
	@SuppressWarnings("unchecked")
	public AbstractCommand<DirectoryObject> createCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			Profile rendererProfile, Optional<User> user, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		try {
			return (AbstractCommand<DirectoryObject>) commandConstructor.newInstance(objectId, objectType, searchCriteria, containerClass,
					itemClass, rendererProfile, user, idPrefix, Integer.valueOf(startIndex), Integer.valueOf(count),
					Boolean.valueOf(ignoreContentOnlyPresentationSettings));
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof RuntimeException) {
				throw (RuntimeException) e.getTargetException();
			}
			throw new RuntimeException(e.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(String.format("Cannot create command %s", commandClass), e);
		}
	}

	@Override
	public DirectoryObject retrieveDirectoryObject(String objectId, ObjectType objectType, Profile rendererProfile, Optional<User> user,
			boolean ignoreContentOnlyPresentationSettings) {
		return createCommand(objectId, objectType, null, rendererProfile, user, 0, 1, ignoreContentOnlyPresentationSettings).getSingleItem();
	}

	/**
	 * A recursive action lists the children of any object below it itself; otherwise the children
	 * of one of its objects are given by the nested nodes.
	 */
	@Override
	protected List<Part> getParts(String objectId, ObjectType objectType, SearchCriteria searchCriteria, Profile rendererProfile,
			Optional<User> user, boolean ignoreContentOnlyPresentationSettings, boolean includeVirtualFolders) {
		if (recursive) {
			List<Part> parts = new java.util.ArrayList<>();
			parts.add(new OwnCommandPart(objectId, objectType, searchCriteria, rendererProfile, user, ignoreContentOnlyPresentationSettings));
			return parts;
		}
		return super.getParts(objectId, objectType, searchCriteria, rendererProfile, user, ignoreContentOnlyPresentationSettings,
				includeVirtualFolders);
	}

	private class OwnCommandPart implements Part {
		private final String objectId;
		private final ObjectType objectType;
		private final SearchCriteria searchCriteria;
		private final Profile rendererProfile;
		private final Optional<User> user;
		private final boolean ignoreContentOnly;

		OwnCommandPart(String objectId, ObjectType objectType, SearchCriteria searchCriteria, Profile rendererProfile, Optional<User> user,
				boolean ignoreContentOnly) {
			this.objectId = objectId;
			this.objectType = objectType;
			this.searchCriteria = searchCriteria;
			this.rendererProfile = rendererProfile;
			this.user = user;
			this.ignoreContentOnly = ignoreContentOnly;
		}

		public int count() {
			try {
				return createCommand(objectId, objectType, searchCriteria, rendererProfile, user, 0, 0, ignoreContentOnly).getItemCount();
			} catch (org.zensaria.upnp.service.contentdirectory.command.CommandExecutionException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		public List<DirectoryObject> list(int start, int count) {
			return createCommand(objectId, objectType, searchCriteria, rendererProfile, user, start, count, ignoreContentOnly).getList();
		}
	}

	public String getCommandClass() {
		return commandClass;
	}

	public String getIdPrefix() {
		return idPrefix;
	}

	public ObjectClassType getContainerClass() {
		return containerClass;
	}

	public ObjectClassType getItemClass() {
		return itemClass;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public List<SearchIndexer.SearchCategory> getSearchCategories() {
		return searchCategories;
	}
}
