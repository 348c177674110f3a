package org.zensaria.library.search;

import java.util.Map;

import org.zensaria.upnp.service.contentdirectory.definition.ActionNode;

/**
 * One searchable entry: an entity of a search category, with the values the index keeps.
 */
public interface SearchMetadata {

    SearchIndexer.SearchCategory getCategory();

    Long getEntityId();

    /**
     * The ContentDirectory object id of the entity when it is listed by the node's command.
     */
    String generateCDSIdentifier(ActionNode node) throws CommandNotSuitableForSearchMetadataException;

    String generateCDSParentIdentifier(ActionNode node) throws CommandNotSuitableForSearchMetadataException;

    /**
     * The index fields of the entry (without the ContentDirectory ids).
     */
    Map<String, String> toFields();
}
