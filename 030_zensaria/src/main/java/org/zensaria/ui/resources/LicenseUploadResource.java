package org.zensaria.ui.resources;

import java.io.IOException;

import org.restlet.representation.InputRepresentation;
import org.restlet.resource.Post;
import org.zensaria.restlet.ResultRepresentation;

/**
 * Uploads a licence as the raw request body.
 */
public interface LicenseUploadResource {

    @Post
    public ResultRepresentation save(InputRepresentation rep) throws IOException;

}
