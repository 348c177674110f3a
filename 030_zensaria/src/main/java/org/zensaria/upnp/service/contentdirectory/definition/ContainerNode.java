package org.zensaria.upnp.service.contentdirectory.definition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.BrowseItemsHolder;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.command.AbstractCommand;
import org.zensaria.upnp.service.contentdirectory.command.CommandExecutionException;

/**
 * A definition node that stands for directory containers. The children of an object are made of
 * the node's child nodes: a static container gives one container object (or, when only its
 * content is displayed, its own children), an action gives the objects its command lists. Paging
 * runs over these parts in document order.
 */
public abstract class ContainerNode extends DefinitionNode {

	private final List<DefinitionNode> childNodes = new ArrayList<>();

	protected ContainerNode(DefinitionNode parent, String cacheRegion) {
		super(parent, cacheRegion);
	}

	public List<DefinitionNode> getChildNodes() {
		return childNodes;
	}

	/**
	 * The page of children of the object objectId, which this node stands for.
	 */
	public BrowseItemsHolder<DirectoryObject> retrieveContainerItems(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			int startIndex, int count, Profile rendererProfile, Optional<User> user, boolean ignoreContentOnlyPresentationSettings,
			boolean includeVirtualFolders) {
		// count 0 asks for all children
		int requested = count > 0 ? count : Integer.MAX_VALUE;
		List<DirectoryObject> result = new ArrayList<>();
		int total = 0;
		int skip = Math.max(0, startIndex);
		for (Part part : getParts(objectId, objectType, searchCriteria, rendererProfile, user, ignoreContentOnlyPresentationSettings,
				includeVirtualFolders)) {
			int partCount = part.count();
			total += partCount;
			if (skip >= partCount) {
				skip -= partCount;
				continue;
			}
			int missing = requested - result.size();
			if (missing > 0) {
				result.addAll(part.list(skip, Math.min(missing, partCount - skip)));
			}
			skip = 0;
		}
		return new BrowseItemsHolder<>(result, total);
	}

	public int retrieveContainerItemsCount(String objectId, ObjectType objectType, SearchCriteria searchCriteria, Optional<User> user,
			boolean ignoreContentOnlyPresentationSettings, boolean includeVirtualFolders) {
		int total = 0;
		for (Part part : getParts(objectId, objectType, searchCriteria, null, user, ignoreContentOnlyPresentationSettings,
				includeVirtualFolders)) {
			total += part.count();
		}
		return total;
	}

	/**
	 * The object objectId itself, as BrowseMetadata returns it.
	 */
	public abstract DirectoryObject retrieveDirectoryObject(String objectId, ObjectType objectType, Profile rendererProfile,
			Optional<User> user, boolean ignoreContentOnlyPresentationSettings);

	/**
	 * The parts that make up the children of objectId.
	 */
	protected List<Part> getParts(String objectId, ObjectType objectType, SearchCriteria searchCriteria, Profile rendererProfile,
			Optional<User> user, boolean ignoreContentOnlyPresentationSettings, boolean includeVirtualFolders) {
		List<Part> parts = new ArrayList<>();
		addChildParts(this, objectId, parts, objectType, searchCriteria, rendererProfile, user, ignoreContentOnlyPresentationSettings,
				includeVirtualFolders);
		return parts;
	}

	protected static void addChildParts(ContainerNode node, String objectId, List<Part> parts, ObjectType objectType,
			SearchCriteria searchCriteria, Profile rendererProfile, Optional<User> user, boolean ignoreContentOnlyPresentationSettings,
			boolean includeVirtualFolders) {
		Definition def = Definition.instance();
		for (DefinitionNode child : node.getChildNodes()) {
			if (child instanceof StaticContainerNode) {
				StaticContainerNode container = (StaticContainerNode) child;
				if (!container.isBrowsable() || (container.isVirtual() && !includeVirtualFolders)) {
					continue;
				}
				ContainerVisibilityType visibility = def.getContainerVisibility(container.getId(), ignoreContentOnlyPresentationSettings);
				if (visibility == ContainerVisibilityType.DISABLED) {
					continue;
				}
				if (visibility == ContainerVisibilityType.CONTENT_DISPLAYED) {
					addChildParts(container, container.getId(), parts, objectType, searchCriteria, rendererProfile, user,
							ignoreContentOnlyPresentationSettings, includeVirtualFolders);
				} else if (objectType.supportsContainers()) {
					parts.add(new StaticPart(container, objectType, rendererProfile, user, ignoreContentOnlyPresentationSettings));
				}
			} else if (child instanceof ActionNode) {
				parts.add(new CommandPart((ActionNode) child, objectId, objectType, searchCriteria, rendererProfile, user,
						ignoreContentOnlyPresentationSettings));
			}
		}
	}

	/**
	 * A run of children with a known size.
	 */
	protected interface Part {
		int count();

		List<DirectoryObject> list(int start, int count);
	}

	private static class StaticPart implements Part {
		private final StaticContainerNode container;
		private final ObjectType objectType;
		private final Profile rendererProfile;
		private final Optional<User> user;
		private final boolean ignoreContentOnly;

		StaticPart(StaticContainerNode container, ObjectType objectType, Profile rendererProfile, Optional<User> user, boolean ignoreContentOnly) {
			this.container = container;
			this.objectType = objectType;
			this.rendererProfile = rendererProfile;
			this.user = user;
			this.ignoreContentOnly = ignoreContentOnly;
		}

		public int count() {
			return 1;
		}

		public List<DirectoryObject> list(int start, int count) {
			List<DirectoryObject> l = new ArrayList<>();
			l.add(container.retrieveDirectoryObject(container.getId(), objectType, rendererProfile, user, ignoreContentOnly));
			return l;
		}
	}

	private static class CommandPart implements Part {
		private final ActionNode action;
		private final String objectId;
		private final ObjectType objectType;
		private final SearchCriteria searchCriteria;
		private final Profile rendererProfile;
		private final Optional<User> user;
		private final boolean ignoreContentOnly;
		private Integer count;

		CommandPart(ActionNode action, String objectId, ObjectType objectType, SearchCriteria searchCriteria, Profile rendererProfile,
				Optional<User> user, boolean ignoreContentOnly) {
			this.action = action;
			this.objectId = objectId;
			this.objectType = objectType;
			this.searchCriteria = searchCriteria;
			this.rendererProfile = rendererProfile;
			this.user = user;
			this.ignoreContentOnly = ignoreContentOnly;
		}

		public int count() {
			if (count == null) {
				try {
					count = action.createCommand(objectId, objectType, searchCriteria, rendererProfile, user, 0, 0, ignoreContentOnly)
							.getItemCount();
				} catch (CommandExecutionException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			return count;
		}

		public List<DirectoryObject> list(int start, int count) {
			AbstractCommand<DirectoryObject> command = action.createCommand(objectId, objectType, searchCriteria, rendererProfile, user, start,
					count, ignoreContentOnly);
			return command.getList();
		}
	}
}
