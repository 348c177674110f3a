package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.RepositoryRepresentation;

/**
 * Loads and saves the library settings.
 */
public interface RepositoryResource {

    @Get
    public RepositoryRepresentation load();

    @Put
    public ResultRepresentation save(RepositoryRepresentation representation);

}
