package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.UsersRepresentation;

/**
 * Loads and saves the users of the remote API.
 */
public interface UsersResource {

    @Get
    public UsersRepresentation load();

    @Put
    public ResultRepresentation save(UsersRepresentation representation);

}
