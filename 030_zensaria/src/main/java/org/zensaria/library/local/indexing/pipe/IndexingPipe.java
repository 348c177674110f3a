/*
 * Holds pending file operations for one kind of scan and merges operations on the same file before
 * a consumer takes them. Producers call fileAdded, fileUpdated, fileRemoved and folderRemoved, and
 * one consumer blocks in next(). Delta mode merges more aggressively than manual mode. All
 * matching goes through queue.contains and queue.remove, so it depends on FileOperation equality.
 */
package org.zensaria.library.local.indexing.pipe;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.zensaria.library.entities.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexingPipe {

    enum Operation {
        ADD, REMOVE, UPDATE, FOLDER_REMOVE;
    }

    private final static Logger log = LoggerFactory.getLogger(IndexingPipe.class);

    /**
     * Bounded at 10000 entries, so put() blocks producers while the queue is full. Each contains
     * and remove is a linear scan over the queue.
     */
    private final BlockingQueue<FileOperation> queue = new LinkedBlockingQueue<>(10000);

    private final boolean deltaScan;

    public IndexingPipe(boolean deltaScan) {
        this.deltaScan = deltaScan;
    }

    public void fileAdded(File file, Repository repository) {
        FileOperation updateOperation = updateOperation(file, repository);
        FileOperation addOperation = addOperation(file, repository);
        // In delta mode a pending UPDATE for the file gives way to the ADD. For example, [UPDATE
        // a] followed by fileAdded(a) becomes [ADD a]; in manual mode it becomes [UPDATE a, ADD
        // a]. In both modes an ADD that is already pending is not queued a second time.
        if (deltaScan && queue.contains(updateOperation)) {
            queue.remove(updateOperation);
        }
        if (!queue.contains(addOperation)) {
            try {
                queue.put(addOperation);
            } catch (InterruptedException e) {
                log.warn(String.format("Couldn't add the fileAdded operation to the queue (delta = %s)", deltaScan), e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public void fileUpdated(File file, Repository repository) {
        FileOperation addOperation = addOperation(file, repository);
        FileOperation updateOperation = updateOperation(file, repository);
        FileOperation removeOperation = removeOperation(file, repository);
        // Manual mode always appends an UPDATE, even a duplicate. Delta mode appends one only when
        // no ADD, UPDATE or REMOVE is pending for the file, so [ADD a] followed by fileUpdated(a)
        // stays [ADD a].
        if (!deltaScan || (deltaScan && !queue.contains(addOperation) && !queue.contains(updateOperation)
                && !queue.contains(removeOperation))) {
            try {
                queue.put(updateOperation);
            } catch (InterruptedException e) {
                log.warn(String.format("Couldn't add the fileUpdated operation to the queue (delta = %s)", deltaScan),
                        e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public void fileRemoved(File file, Repository repository) {
        FileOperation addOperation = addOperation(file, repository);
        FileOperation updateOperation = updateOperation(file, repository);
        FileOperation removeOperation = removeOperation(file, repository);
        // A pending UPDATE is discarded in either mode, because the file is going away.
        if (queue.contains(updateOperation)) {
            queue.remove(updateOperation);
        }
        // A pending ADD and the new removal cancel each other and neither stays queued: [ADD a,
        // UPDATE a] followed by fileRemoved(a) becomes an empty queue. Otherwise a REMOVE is
        // appended, unless one is already pending.
        if (queue.contains(addOperation)) {
            queue.remove(addOperation);
        } else {
            if (!queue.contains(removeOperation)) {
                try {
                    queue.put(removeOperation);
                } catch (InterruptedException e) {
                    log.warn(String.format("Couldn't add the fileRemoved operation to the queue (delta = %s)",
                            deltaScan), e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void folderRemoved(File folder, Repository repository) {
        // A folder removal is queued as a single entry for the folder and is not merged with
        // per-file operations.
        FileOperation removeOperation = new FileOperation(Operation.FOLDER_REMOVE, folder, repository);
        if (!queue.contains(removeOperation)) {
            try {
                queue.put(removeOperation);
            } catch (InterruptedException e) {
                log.warn(String.format("Couldn't add the folderRemoved operation to the queue (delta = %s)",
                        deltaScan), e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public void clean() {
        queue.clear();
    }

    /**
     * Blocks until an operation is available. On interrupt it returns empty and the interrupt is
     * consumed here, which lets the consumer loop recheck its running flag.
     */
    public Optional<FileOperation> next() {
        try {
            return Optional.of(queue.take());
        } catch (InterruptedException e) {
            return Optional.empty();
        }
    }

    public boolean isDeltaScan() {
        return deltaScan;
    }

    protected int queueSize() {
        return queue.size();
    }

    private FileOperation addOperation(File file, Repository repository) {
        return new FileOperation(Operation.ADD, file, repository);
    }

    private FileOperation updateOperation(File file, Repository repository) {
        return new FileOperation(Operation.UPDATE, file, repository);
    }

    private FileOperation removeOperation(File file, Repository repository) {
        return new FileOperation(Operation.REMOVE, file, repository);
    }
}
