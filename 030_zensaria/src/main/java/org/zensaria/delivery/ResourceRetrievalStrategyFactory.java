/*
 * Picks a new retrieval strategy for each call based on the Resource.ResourceType: media item,
 * cover image, subtitle, manifest or segment. Any other value, including null, falls through to a
 * RuntimeException that names the type.
 */
package org.zensaria.delivery;

import org.zensaria.upnp.service.contentdirectory.classes.Resource;

public class ResourceRetrievalStrategyFactory
{
	public ResourceRetrievalStrategy instantiateResourceRetrievalStrategy(Resource.ResourceType resourceType)
	{
		if (resourceType == Resource.ResourceType.MEDIA_ITEM) {
			return new MediaResourceRetrievalStrategy();
		} else if (resourceType == Resource.ResourceType.COVER_IMAGE) {
			return new CoverImageRetrievalStrategy();
		} else if (resourceType == Resource.ResourceType.SUBTITLE) {
			return new SubtitlesRetrievalStrategy();
		} else if (resourceType == Resource.ResourceType.MANIFEST) {
			return new ManifestRetrievalStrategy();
		} else if (resourceType == Resource.ResourceType.SEGMENT) {
			return new SegmentRetrievalStrategy();
		} else {
			throw new RuntimeException("Unsupported resource type: " + resourceType);
		}
	}
}
