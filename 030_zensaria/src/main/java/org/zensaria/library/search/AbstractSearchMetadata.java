package org.zensaria.library.search;

import java.util.HashMap;
import java.util.Map;

import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.command.NonRecursiveIdGenerator;
import org.zensaria.upnp.service.contentdirectory.definition.ActionNode;
import org.zensaria.upnp.service.contentdirectory.definition.DefinitionNode;
import org.zensaria.upnp.service.contentdirectory.definition.StaticContainerNode;
import org.zensaria.util.ObjectValidator;

/**
 * The values every search entry holds. An entity listed by a node of the ContentDirectory gets the
 * object id that node's command gives it: the id of the nearest static container, the node's id
 * prefix and the entity's own identifier.
 */
public abstract class AbstractSearchMetadata implements SearchMetadata {

    private final Long entityId;
    private final MediaFileType fileType;
    private final ObjectType objectType;
    private final SearchIndexer.SearchCategory category;
    private final String searchableValue;
    private final Long thumbnailId;
    private final Long localRepositoryId;
    private final Long onlineRepositoryId;
    private final MPAARating rating;
    private final boolean stackTail;
    private final StringBuilder context = new StringBuilder();

    public AbstractSearchMetadata(Long entityId, MediaFileType fileType, ObjectType objectType, SearchIndexer.SearchCategory category, String searchableValue,
            Long thumbnailId, Long localRepositoryId, Long onlineRepositoryId, MPAARating rating, boolean stackTail) {
        this.entityId = entityId;
        this.fileType = fileType;
        this.objectType = objectType;
        this.category = category;
        this.searchableValue = searchableValue;
        this.thumbnailId = thumbnailId;
        this.localRepositoryId = localRepositoryId;
        this.onlineRepositoryId = onlineRepositoryId;
        this.rating = rating;
        this.stackTail = stackTail;
    }

    @Override
    public SearchIndexer.SearchCategory getCategory() {
        return category;
    }

    @Override
    public Long getEntityId() {
        return entityId;
    }

    public String getSearchableValue() {
        return searchableValue;
    }

    /**
     * The identifier of the entity within its list; the entity id unless a subclass says otherwise.
     */
    protected String objectIdentifier() {
        return entityId.toString();
    }

    @Override
    public String generateCDSIdentifier(ActionNode node) throws CommandNotSuitableForSearchMetadataException {
        return NonRecursiveIdGenerator.generateId(staticParentId(node), node.getIdPrefix(), objectIdentifier());
    }

    /**
     * The id of the static container the node's list is shown in. A node below another command's
     * list has no fixed parent, so it cannot be used.
     */
    @Override
    public String generateCDSParentIdentifier(ActionNode node) throws CommandNotSuitableForSearchMetadataException {
        return staticParentId(node);
    }

    private String staticParentId(ActionNode node) throws CommandNotSuitableForSearchMetadataException {
        DefinitionNode parent = node.getParent();
        if (parent instanceof StaticContainerNode) {
            return ((StaticContainerNode) parent).getId();
        }
        throw new CommandNotSuitableForSearchMetadataException(String.format("Node with prefix %s is not placed in a static container", node.getIdPrefix()));
    }

    protected void addToContext(String value) {
        if (ObjectValidator.isNotEmpty(value)) {
            if (context.length() > 0) {
                context.append(" / ");
            }
            context.append(value);
        }
    }

    @Override
    public Map<String, String> toFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("entityId", entityId.toString());
        fields.put("value", searchableValue != null ? searchableValue : "");
        fields.put("category", category.toString());
        fields.put("fileType", fileType.toString());
        fields.put("objectType", objectType.toString());
        fields.put("stack_tail", Boolean.toString(stackTail));
        if (context.length() > 0) {
            fields.put("context", context.toString());
        }
        if (thumbnailId != null) {
            fields.put("thumbnailId", thumbnailId.toString());
        }
        if (localRepositoryId != null) {
            fields.put("localRepoId", localRepositoryId.toString());
        }
        if (onlineRepositoryId != null) {
            fields.put("onlineRepoId", onlineRepositoryId.toString());
        }
        if (rating != null) {
            fields.put("rating", rating.name());
        }
        return fields;
    }
}
