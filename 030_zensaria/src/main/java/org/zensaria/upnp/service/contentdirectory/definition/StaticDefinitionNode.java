package org.zensaria.upnp.service.contentdirectory.definition;

/**
 * A definition node with a fixed object id.
 */
public interface StaticDefinitionNode {

	String getId();
}
