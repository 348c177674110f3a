package org.zensaria.library.search;

import java.util.List;

import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.command.RecursiveIdGenerator;
import org.zensaria.upnp.service.contentdirectory.definition.ActionNode;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Tupple;

/**
 * Extend this class in your handler if you have a hierarchical structure of containers and items with the same object
 * id and you want to override the parent identifier generation because for IDs with more than 1 depth level, the parent
 * is generated the same as the object ID. The use of this class together with
 * {@link org.zensaria.upnp.service.contentdirectory.command.RecursiveIdGenerator} is then suggested.
 * 
 */
public abstract class AbstractRecursiveSearchMetadata extends AbstractSearchMetadata {

	/**
	 * Passes null for the superclass parameter that sits before rating, so subclasses cannot set
	 * it.
	 */
	public AbstractRecursiveSearchMetadata(Long mediaItemId, MediaFileType fileType, ObjectType objectType, SearchIndexer.SearchCategory category, String searchableValue, Long thumbnailId,
			Long repositoryId, MPAARating rating, boolean stackTail) {
		super(mediaItemId, fileType, objectType, category, searchableValue, thumbnailId, repositoryId, null, rating, stackTail);
	}

	/**
	 * Nested IDs would otherwise get a parent equal to their own ID. The parent is taken from the
	 * recursive ID when it has one, otherwise the superclass rule applies.
	 */
	@Override
	public String generateCDSParentIdentifier(ActionNode node) throws CommandNotSuitableForSearchMetadataException {
		String objectId = generateCDSIdentifier(node);
		String recursiveParentId = RecursiveIdGenerator.getRecursiveParentId(objectId);
		if (recursiveParentId == null)
			return super.generateCDSParentIdentifier(node);
		else
			return recursiveParentId;
	}

	/**
	 * Returns "" when root is null. Each step wraps the ID built so far, so hierarchy must run
	 * from the outermost folder to the innermost. Root R, hierarchy [F1, F2] and leaf L give
	 * item(L, folder(F2, folder(F1, repo(R)))). A null leaf yields a folder ID.
	 */
	protected String buildIdForTheHierarchy(Tupple<Long, String> root, List<Tupple<Long, String>> hierarchy, Long leafId) {
		String generatedId = "";
		if (root != null) {
			// add repository
			generatedId = RecursiveIdGenerator.generateRepositoryObjectId(root.getValueA(), null, null);
			// add hierarchy
			if (hierarchy != null && hierarchy.size() > 0) {
				for (Tupple<Long, String> hierarchySegment : hierarchy) {
					generatedId = RecursiveIdGenerator.generateFolderObjectId(hierarchySegment.getValueA(), generatedId);
				}
			}
			// add leaf/item
			if (leafId != null) {
				generatedId = RecursiveIdGenerator.generateItemObjectId(leafId, generatedId);
			}
		}
		return generatedId;
	}

	/**
	 * Adds the root name, then the hierarchy names in order. When includeLeaf is false the last
	 * segment is left out, so three segments add root plus two names. One segment adds the root
	 * only.
	 */
	protected void addContext(Tupple<Long, String> root, List<Tupple<Long, String>> hierarchy, boolean includeLeaf) {
		if (root != null) {
			addToContext(root.getValueB());
			if (ObjectValidator.isNotNullNorEmpty(hierarchy)) {
				int numberOfSegments = includeLeaf ? hierarchy.size() : hierarchy.size() - 1;
				List<Tupple<Long, String>> hierarchyContext = CollectionUtils.getSubList(hierarchy, 0, numberOfSegments);
				for (Tupple<Long, String> hierarchySegment : hierarchyContext) {
					addToContext(hierarchySegment.getValueB());
				}
			}
		}
	}
}
