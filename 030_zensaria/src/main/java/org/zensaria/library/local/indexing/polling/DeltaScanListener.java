package org.zensaria.library.local.indexing.polling;

import java.io.File;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.PipeManager;

/**
 * Puts the changes the poller finds in a repository on the delta scan pipe.
 */
public class DeltaScanListener extends FileAlterationListenerAdaptor {

    private final Repository repository;
    private final PipeManager pipeManager;

    public DeltaScanListener(Repository repository, PipeManager pipeManager) {
        this.repository = repository;
        this.pipeManager = pipeManager;
    }

    @Override
    public void onFileCreate(File file) {
        pipeManager.deltaScanFileAdded(file, repository);
    }

    @Override
    public void onFileChange(File file) {
        pipeManager.deltaScanFileUpdated(file, repository);
    }

    @Override
    public void onFileDelete(File file) {
        pipeManager.deltaScanFileRemoved(file, repository);
    }

    @Override
    public void onDirectoryDelete(File directory) {
        pipeManager.deltaScanFolderRemoved(directory, repository);
    }
}
