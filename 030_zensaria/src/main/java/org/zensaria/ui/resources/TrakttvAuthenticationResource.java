package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.zensaria.ui.representation.TrakttvAuthenticationRepresentation;

/**
 * Starts the trakt.tv device authentication.
 */
public interface TrakttvAuthenticationResource {

    @Get
    public TrakttvAuthenticationRepresentation generateDeviceCodes();

}
