package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.MetadataRepresentation;

/**
 * Loads and saves the metadata extraction settings.
 */
public interface MetadataResource {

    @Get
    public MetadataRepresentation load();

    @Put
    public ResultRepresentation save(MetadataRepresentation representation);

}
