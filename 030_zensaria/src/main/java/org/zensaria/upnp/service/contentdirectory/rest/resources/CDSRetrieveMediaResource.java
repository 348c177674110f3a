package org.zensaria.upnp.service.contentdirectory.rest.resources;

import java.io.IOException;

import org.restlet.representation.StreamRepresentation;
import org.restlet.resource.Get;

/**
 * Delivers a media resource to a remote client.
 */
public interface CDSRetrieveMediaResource {

    @Get
    public StreamRepresentation deliver() throws IOException;

}
