package org.zensaria.upnp.service.contentdirectory.definition;

import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObjectBuilder;
import org.zensaria.upnp.service.contentdirectory.command.ObjectValuesBuilder;
import org.zensaria.upnp.service.contentdirectory.definition.i18n.BrowsingCategoriesMessages;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.util.ObjectValidator;

/**
 * A fixed browse menu category (e.g. "Music"), with its localized title.
 */
public class StaticContainerNode extends ContainerNode implements StaticDefinitionNode {

	private final String id;
	private final String titleKey;
	private final ObjectClassType containerClass;
	private boolean browsable = true;
	private boolean editable = true;
	private boolean virtual = false;

	public StaticContainerNode(String id, String titleKey, ObjectClassType containerClass, DefinitionNode parent, String cacheRegion) {
		super(parent, cacheRegion);
		this.id = id;
		this.titleKey = titleKey;
		this.containerClass = containerClass;
	}

	public void validate() throws ContentDirectoryDefinitionException {
		if (ObjectValidator.isEmpty(id)) {
			throw new ContentDirectoryDefinitionException("A container is missing its id");
		}
		if (ObjectValidator.isEmpty(titleKey)) {
			throw new ContentDirectoryDefinitionException(String.format("Container %s is missing its title_key", id));
		}
		if (containerClass == null) {
			throw new ContentDirectoryDefinitionException(String.format("Container %s is missing its containerClass", id));
		}
	}

	@Override
	public DirectoryObject retrieveDirectoryObject(String objectId, ObjectType objectType, Profile rendererProfile, Optional<User> user,
			boolean ignoreContentOnlyPresentationSettings) {
		String parentId = Definition.instance().getParentNodeId(id, ignoreContentOnlyPresentationSettings);
		return DirectoryObjectBuilder.createInstance(containerClass,
				ObjectValuesBuilder.instantiateValuesForContainer(getTitle(), id, parentId, objectType, null, user, null,
						ignoreContentOnlyPresentationSettings),
				null, null, ignoreContentOnlyPresentationSettings);
	}

	public String getId() {
		return id;
	}

	public String getTitleKey() {
		return titleKey;
	}

	/**
	 * The title in the browse menu language.
	 */
	public String getTitle() {
		return BrowsingCategoriesMessages.getMessage(titleKey);
	}

	public ObjectClassType getContainerClass() {
		return containerClass;
	}

	public boolean isBrowsable() {
		return browsable;
	}

	public void setBrowsable(boolean browsable) {
		this.browsable = browsable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}
}
