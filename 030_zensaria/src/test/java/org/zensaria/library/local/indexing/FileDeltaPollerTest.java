package org.zensaria.library.local.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.library.local.indexing.polling.FileAlterationMonitorAdapter;
import org.zensaria.library.local.indexing.polling.FileDeltaPoller;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.update.DBSchemaUpdateExecutor;

/**
 * The poller reports new, changed and deleted media files of a polled repository to the delta
 * pipe; files of other kinds are not watched.
 */
public class FileDeltaPollerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new CopyOnWriteArrayList<>();

    private final PipeManager pipeManager = new PipeManager(null, null, null, new RepositoriesStatus()) {
        @Override
        public void deltaScanFileAdded(File file, Repository repository) {
            events.add("added " + file.getName());
        }

        @Override
        public void deltaScanFileUpdated(File file, Repository repository) {
            // a delete that lands during a check is first seen as a change of the vanished file
            if (file.exists()) {
                events.add("updated " + file.getName());
            }
        }

        @Override
        public void deltaScanFileRemoved(File file, Repository repository) {
            events.add("removed " + file.getName());
        }
    };

    @Test
    public void reportsChangesOfMediaFiles() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        Repository repository = new Repository(folder.getRoot(), EnumSet.of(MediaFileType.AUDIO), false, 1, true);
        FileDeltaPoller poller = new FileDeltaPoller(pipeManager, new LibraryHelper()) {
            @Override
            protected FileAlterationMonitorAdapter instantiateMonitor() {
                return new FileAlterationMonitorAdapter(100);
            }
        };
        poller.repositoryAdded(repository);
        poller.start();
        try {
            File song = folder.newFile("song.mp3");
            folder.newFile("notes.txt");
            waitFor(Collections.singletonList("added song.mp3"));
            assertTrue(song.delete());
            waitFor(List.of("added song.mp3", "removed song.mp3"));
        } finally {
            poller.stop();
        }
        assertEquals(List.of("added song.mp3", "removed song.mp3"), events);
    }

    /**
     * A reported file that is deleted before the indexer gets to it ends the wait for it to be
     * complete.
     */
    @Test(timeout = 10000)
    public void vanishedFileEndsTheWait() {
        new LibraryHelper().waitForFileToBeComplete(new File(folder.getRoot(), "gone.mp3"), false);
    }

    private void waitFor(List<String> expected) throws InterruptedException {
        for (int i = 0; i < 50 && !events.equals(expected); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, events);
    }
}
