package org.zensaria.delivery;

import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;

/**
 * Builds the URL under which a resource of the given type is served.
 */
public interface ResourceURLGenerator {

    String getGeneratedURL(HostInfo hostInfo, Resource.ResourceType resourceType, Long resourceId, String path) throws InvalidResourceException;
}
