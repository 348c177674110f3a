package org.zensaria.ui.resources;

import java.io.FileNotFoundException;

import org.restlet.resource.Get;
import org.zensaria.ui.representation.FolderListRepresentation;

/**
 * Lists the sub-folders of a folder of the server's file system, or its roots.
 */
public interface BrowseFileSystemResource {

    @Get
    public FolderListRepresentation listFolders() throws FileNotFoundException;

}
