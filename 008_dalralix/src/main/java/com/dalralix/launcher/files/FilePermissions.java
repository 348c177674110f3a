package com.dalralix.launcher.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Makes the installed platform files readable by every user of the machine, while only the owner
 * may write them.
 */
public final class FilePermissions {

    private FilePermissions() {
    }

    public static void grantPermissionsToAppFiles() throws IOException {
        Path root = DownloadDirectories.getBaseDirectory();
        if (!Files.isDirectory(root)) {
            return;
        }
        Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                grant(dir.toFile());
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                grant(file.toFile());
                return FileVisitResult.CONTINUE;
            }
        });
    }

    private static void grant(File file) {
        file.setReadable(true, false);
        file.setWritable(true, true);
        if (file.isDirectory()) {
            file.setExecutable(true, false);
        }
    }
}
