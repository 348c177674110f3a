package com.dalralix.launcher.files;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.login.utils.FilePathManager;
import com.dalralix.login.utils.FileUtils;

import java.io.IOException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Where each environment's platform lives: installed versions in
 * {@code <platform folder>/<mode>/versions/<version>}, downloads in progress in
 * {@code <platform folder>/<mode>/download/<version>}.
 */
public final class DownloadDirectories {

    private DownloadDirectories() {
    }

    public static Path getBaseDirectory() {
        return Paths.get(FilePathManager.getInstance().getDefaultJForexFolderPath(), "platform");
    }

    private static Path modeDirectory(LaunchMode mode) {
        return getBaseDirectory().resolve(mode.name().toLowerCase(Locale.ENGLISH));
    }

    private static Path versionsDirectory(LaunchMode mode) {
        return modeDirectory(mode).resolve("versions");
    }

    private static Path downloadsDirectory(LaunchMode mode) {
        return modeDirectory(mode).resolve("download");
    }

    /**
     * The installed version directory with the highest version, or null when none is installed.
     */
    public static Path findLatestVersionDir(LaunchMode mode) throws IOException {
        Path versions = versionsDirectory(mode);
        if (!Files.isDirectory(versions)) {
            return null;
        }
        Path latest = null;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(versions)) {
            for (Path dir : stream) {
                if (Files.isDirectory(dir) && (latest == null || VersionComparator.INSTANCE
                        .compareVersions(latest.getFileName().toString(), dir.getFileName().toString()) < 0)) {
                    latest = dir;
                }
            }
        }
        return latest;
    }

    public static Path getDownloadDirectory(LaunchMode mode, String version, boolean create) throws IOException {
        Path dir = downloadsDirectory(mode).resolve(version);
        if (create) {
            Files.createDirectories(dir);
        }
        return dir;
    }

    public static Path resolveVersionPath(LaunchMode mode, String version) {
        return versionsDirectory(mode).resolve(version);
    }

    /**
     * The jars of the latest installed version, in name order.
     */
    public static List<URL> listFileUrls(LaunchMode mode) throws IOException {
        List<URL> urls = new ArrayList<URL>();
        Path dir = findLatestVersionDir(mode);
        if (dir == null) {
            return urls;
        }
        List<Path> jars = new ArrayList<Path>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.jar")) {
            for (Path jar : stream) {
                jars.add(jar);
            }
        }
        Collections.sort(jars);
        for (Path jar : jars) {
            urls.add(jar.toUri().toURL());
        }
        return urls;
    }

    public static void deleteVersion(LaunchMode mode, String version) throws IOException {
        FileUtils.deleteIfExists(resolveVersionPath(mode, version));
    }

    /**
     * Empties the download directory of the version.
     */
    public static void clearVersionContents(LaunchMode mode, String version) throws IOException {
        FileUtils.deleteIfExists(getDownloadDirectory(mode, version, false));
    }

    /**
     * Moves the downloaded version into the installed versions, replacing an installed copy of the
     * same version.
     */
    public static void installDownloadedVersion(LaunchMode mode, String version) throws IOException {
        Path target = resolveVersionPath(mode, version);
        FileUtils.deleteIfExists(target);
        Files.createDirectories(target.getParent());
        Files.move(getDownloadDirectory(mode, version, false), target, StandardCopyOption.ATOMIC_MOVE);
    }

    public static void deleteDownloadDirectories(LaunchMode mode) throws IOException {
        FileUtils.deleteIfExists(downloadsDirectory(mode));
    }
}
