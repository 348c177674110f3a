package org.zensaria.upnp.service.contentdirectory.rest.resources;

import org.restlet.resource.Get;
import org.zensaria.upnp.service.contentdirectory.rest.representation.ActiveRenderersRepresentation;

/**
 * Lists the active renderers a remote client can play to.
 */
public interface ActiveRenderersResource {

    @Get
    public ActiveRenderersRepresentation list();

}
