package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.zensaria.ui.representation.ReferenceDataRepresentation;

/**
 * Reference data (lists of values) used by the user interface.
 */
public interface ReferenceDataResource {

    @Get
    public ReferenceDataRepresentation load();

}
