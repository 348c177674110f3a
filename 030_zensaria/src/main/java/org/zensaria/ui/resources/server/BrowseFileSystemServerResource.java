/*
 * Lists folders for browsing the local file system. With no directory query parameter it returns
 * the file system roots; otherwise it returns the readable, non-hidden sub-folders of the given
 * directory. Each entry carries a display name, the full path, and whether it has at least one
 * qualifying sub-folder, which is found by listing that folder as well.
 */
package org.zensaria.ui.resources.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.restlet.resource.ResourceException;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.ui.representation.Folder;
import org.zensaria.ui.representation.FolderListRepresentation;
import org.zensaria.ui.resources.BrowseFileSystemResource;

public class BrowseFileSystemServerResource extends AbstractServerResource implements BrowseFileSystemResource {

    /**
     * Set in doInit before listFolders runs, and empty only when the directory query parameter is
     * absent.
     */
    private Optional<String> directory;

    @Override
    public FolderListRepresentation listFolders() throws FileNotFoundException {
        FolderListRepresentation rep = new FolderListRepresentation();
        List<Folder> folders = getFoldersForDirectory();
        for (Folder f : folders) {
            rep.getFolders().add(f);
        }
        return rep;
    }

    @Override
    protected void doInit() throws ResourceException {
        super.doInit();
        // Optional.ofNullable treats only null as absent, so an empty string is still sent to
        // loadFolders rather than loadRoots.
        directory = Optional.ofNullable(getRequestQueryParam("directory"));
    }

    private List<Folder> getFoldersForDirectory() throws FileNotFoundException {
        if (directory.isPresent()) {
            return loadFolders(directory.get());
        } else {
            return loadRoots();
        }
    }

    private List<Folder> loadRoots() {
        Stream<Path> roots = StreamSupport.stream(FileSystems.getDefault().getRootDirectories().spliterator(), false);
        // A root path has no file name, so roots use their full string as both name and path. The
        // true flag skips the hidden check for them.
        return filterFolders(roots, true).map(f -> new Folder(f.toString(), f.toString(), hasFolderChildren(f))).collect(Collectors.toList());
    }

    private List<Folder> loadFolders(String parentPath) throws FileNotFoundException {
        Path folder = FileSystems.getDefault().getPath(parentPath);
        // A path that does not exist, is not a directory, or cannot be read reaches the caller of
        // listFolders as FileNotFoundException. A failure while listing instead yields an empty
        // list.
        if (!Files.isDirectory(folder) || !Files.isReadable(folder)) {
            throw new FileNotFoundException(
                    String.format("'%s' is not an existing folder or is not readable for the current user", parentPath));
        } else {
            // try-with-resources closes the directory stream, which Files.list keeps open until it
            // is closed.
            try (Stream<Path> children = Files.list(folder)) {
                return filterFolders(children, false)
                            .map(f -> new Folder(f.getFileName().toString(), f.toString(), hasFolderChildren(f)))
                            .collect(Collectors.toList());
            } catch (IOException e) {
                log.warn(String.format("Cannot list folder contents for '%s'", folder.toString()), e);
                return Collections.emptyList();
            }
        }
    }

    /**
     * Returns true if any entry passes filterFolders, and false if the folder cannot be listed.
     * count() walks every entry, and this runs once for each folder returned, so large folders add
     * cost.
     */
    private boolean hasFolderChildren(Path folder) {
        try (Stream<Path> children = Files.list(folder)) {
            if (filterFolders(children, false).count() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            log.warn(String.format("Cannot list folder contents for '%s'", folder.toString()), e);
            return false;
        }
    }

    private Stream<Path> filterFolders(Stream<Path> files, Boolean roots) {
        // With roots true, only the hidden test is dropped; every entry must still be a readable
        // directory.
        return files.filter(f -> Files.isDirectory(f) && Files.isReadable(f) && (roots || !f.toFile().isHidden()));
    }
    
}
