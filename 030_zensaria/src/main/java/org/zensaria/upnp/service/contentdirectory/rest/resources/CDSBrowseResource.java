package org.zensaria.upnp.service.contentdirectory.rest.resources;

import org.restlet.resource.Get;
import org.zensaria.upnp.service.contentdirectory.rest.representation.BrowseContentDirectoryRepresentation;

/**
 * Browses the ContentDirectory for a remote client.
 */
public interface CDSBrowseResource {

    @Get
    public BrowseContentDirectoryRepresentation browse();

}
