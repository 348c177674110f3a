package org.zensaria.upnp.service.contentdirectory.definition;

/**
 * A node of the ContentDirectory definition tree.
 */
public abstract class DefinitionNode {

	private final DefinitionNode parent;
	private final String cacheRegion;

	protected DefinitionNode(DefinitionNode parent, String cacheRegion) {
		this.parent = parent;
		this.cacheRegion = cacheRegion;
	}

	public DefinitionNode getParent() {
		return parent;
	}

	public String getCacheRegion() {
		return cacheRegion;
	}
}
