package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.PresentationRepresentation;

/**
 * Loads and saves the browse menu presentation settings.
 */
public interface PresentationResource {

    @Get
    public PresentationRepresentation load();

    @Put
    public ResultRepresentation save(PresentationRepresentation representation);

}
