package org.zensaria.ui;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.routing.Router;
import org.zensaria.ui.resources.server.ActionsServerResource;
import org.zensaria.ui.resources.server.BrowseFileSystemServerResource;
import org.zensaria.ui.resources.server.DeliveryServerResource;
import org.zensaria.ui.resources.server.LicenseUploadServerResource;
import org.zensaria.ui.resources.server.MetadataServerResource;
import org.zensaria.ui.resources.server.OnlineRepositoriesImportExportServerResource;
import org.zensaria.ui.resources.server.PresentationServerResource;
import org.zensaria.ui.resources.server.ReferenceDataServerResource;
import org.zensaria.ui.resources.server.RepositoryServerResource;
import org.zensaria.ui.resources.server.StatusServerResource;
import org.zensaria.ui.resources.server.TrakttvAuthenticationServerResource;
import org.zensaria.ui.resources.server.UsersServerResource;

/**
 * The configuration API, attached under /rest.
 */
public class ApiRestletApplication extends Application {

    @Override
    public Restlet createInboundRoot() {
        Router router = new Router(getContext());
        router.attach("/status", StatusServerResource.class);
        router.attach("/repositories", RepositoryServerResource.class);
        router.attach("/repositories/online/backup", OnlineRepositoriesImportExportServerResource.class);
        router.attach("/delivery", DeliveryServerResource.class);
        router.attach("/metadata", MetadataServerResource.class);
        router.attach("/presentation", PresentationServerResource.class);
        router.attach("/users", UsersServerResource.class);
        router.attach("/refdata/{name}", ReferenceDataServerResource.class);
        router.attach("/license", LicenseUploadServerResource.class);
        router.attach("/filesystem", BrowseFileSystemServerResource.class);
        router.attach("/actions", ActionsServerResource.class);
        router.attach("/trakttv/auth", TrakttvAuthenticationServerResource.class);
        return router;
    }
}
