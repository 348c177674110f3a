package org.zensaria.library.local.indexing.pipe;

import java.io.File;
import java.util.Objects;

import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.IndexingPipe.Operation;

/**
 * One queued change of a file. Two operations are equal when kind and file are equal, so the pipe
 * can find and drop a queued operation for the same file.
 */
public class FileOperation {

    private final Operation operation;
    private final File file;
    private final Repository repository;

    public FileOperation(Operation operation, File file, Repository repository) {
        this.operation = operation;
        this.file = file;
        this.repository = repository;
    }

    public Operation getOperation() {
        return operation;
    }

    public File getFile() {
        return file;
    }

    public Repository getRepository() {
        return repository;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileOperation)) {
            return false;
        }
        FileOperation other = (FileOperation) obj;
        return operation == other.operation && Objects.equals(file, other.file);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operation, file);
    }

    @Override
    public String toString() {
        return operation + " " + file;
    }
}
