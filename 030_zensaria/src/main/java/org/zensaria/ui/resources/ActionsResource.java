package org.zensaria.ui.resources;

import org.restlet.resource.Post;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.ActionRepresentation;

/**
 * Runs a named server action (POST /rest/actions).
 */
public interface ActionsResource {

    @Post
    public ResultRepresentation execute(ActionRepresentation representation);

}
