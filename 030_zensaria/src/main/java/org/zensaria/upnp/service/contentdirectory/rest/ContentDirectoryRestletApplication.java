package org.zensaria.upnp.service.contentdirectory.rest;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;
import org.restlet.routing.Template;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.ActiveRenderersServerResource;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.CDSBrowseServerResource;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.CDSRetrieveMediaServerResource;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.LoginServerResource;

/**
 * The remote ContentDirectory API, attached under /cds: login, browse, media retrieval and the
 * active renderers.
 */
public class ContentDirectoryRestletApplication extends Application {

    @Override
    public Restlet createInboundRoot() {
        Router router = new Router(getContext());
        router.attach("/login", LoginServerResource.class);
        router.attach("/browse/{objectId}/{browseFlag}/{objectType}/{start}/{count}/{profile}",
                CDSBrowseServerResource.class);
        router.attach("/renderers", ActiveRenderersServerResource.class);
        router.attach(CDSRetrieveMediaServerResource.RESOURCE_CONTEXT, CDSRetrieveMediaServerResource.class)
                .setMatchingMode(Template.MODE_STARTS_WITH);
        return router;
    }
}
