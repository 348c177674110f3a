package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.StatusRepresentation;

/**
 * Loads and saves the server status and renderer settings.
 */
public interface StatusResource {

    @Get
    public StatusRepresentation load();

    @Put
    public ResultRepresentation save(StatusRepresentation representation);

}
