package org.zensaria.ui.resources;

import org.restlet.resource.Get;
import org.restlet.resource.Put;
import org.zensaria.ui.representation.OnlineRepositoriesBackupRepresentation;

/**
 * Exports online repositories and imports them back.
 */
public interface OnlineRepositoriesImportExportResource {

    @Get
    public OnlineRepositoriesBackupRepresentation exportOnlineRepos();

    @Put
    public void importOnlineRepos(OnlineRepositoriesBackupRepresentation backup);

}
