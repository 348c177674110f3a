package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.DeliveryRepresentation;

/**
 * Loads and saves the delivery settings.
 */
public interface DeliveryResource {

    @Get
    public DeliveryRepresentation load();

    @Put
    public ResultRepresentation save(DeliveryRepresentation representation);

}
