/*
 * Checks one launch mode's installed jar set against a newly built JNLP descriptor and, when it is
 * stale, forced or incomplete, downloads the listed jars and installs them as a new version
 * directory. It runs as the FutureTask built by createFuture: call leads to update, which runs
 * checkUpToDate, resourcesIntact and applyUpdate and reports to the UpdateController along the
 * way. Cancellation is a volatile flag checked between steps and between copied chunks. Each
 * file-system step and each HTTP fetch holds this task's write lock, and failures other than
 * cancellation are stored in error and failure instead of being thrown.
 */
package com.dalralix.launcher;

import com.dalralix.launcher.files.DownloadDirectories;
import com.dalralix.launcher.files.EnvironmentConverter;
import com.dalralix.launcher.files.UpdateLockManager;
import com.dalralix.launcher.files.VersionComparator;
import com.dalralix.launcher.updater.HttpFetcher;
import com.dalralix.launcher.updater.HttpResponse;
import com.dalralix.launcher.updater.JarReference;
import com.dalralix.launcher.updater.JnlpDescriptor;
import com.dalralix.launcher.updater.UpdateMarker;
import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.launcher.updater.UrlResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleUpdateTask implements FutureCallable {

    private static final Logger logger = LoggerFactory.getLogger(ModuleUpdateTask.class);

    /**
     * Name of the latest installed version directory; stays null when none existed at check time.
     */
    private String installedName;
    /**
     * Version read from the descriptor; it also names the directory that clear removes, so clear
     * does nothing before a check has run.
     */
    private String newVersionName;
    private final String url;
    private final LaunchMode environment;
    private final UpdateController controller;
    private final UpdateMarker source;
    private JnlpDescriptor manifest;
    /**
     * Volatile so that cancel, called from another thread, is seen by checkCancelled in the worker
     * thread.
     */
    private volatile boolean interrupted;
    private RunnableFuture<Boolean> future;
    private Exception error;
    /**
     * Only the first failure is kept: update fills it only when checkUpToDate has not already set
     * it.
     */
    private OperationResult failure;
    /**
     * When true, matching versions still count as outdated, so the jars are fetched again.
     */
    private boolean forced = false;
    private boolean missing = false;

    /**
     * Fair lock; the shown code takes only its write lock, so the guarded sections of this task
     * run one at a time, in arrival order.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock(true);

    public ModuleUpdateTask(LaunchMode environment, UpdateMarker source, String url, UpdateController controller, boolean forced) {
        this.environment = environment;
        this.url = url;
        this.controller = controller;
        this.source = source;
        this.forced = forced;
    }

    @Override
    public Object call() throws Exception{
        return update();
    }

    private Boolean update() throws Exception {
        try {
            // The shared holder's entry for this environment is released before the check starts.
            UpdateLockManager resultHolder = UpdateManager.instance.getResultHolder();
            resultHolder.release(EnvironmentConverter.toPlatformEnvironment(environment));
            checkCancelled();
            logger.debug(String.format("%s start update", environment));
            boolean upToDate = checkUpToDate();
            logger.debug(String.format("%s is up-to-date: %b", environment, upToDate));
            Path installedVersion = DownloadDirectories.findLatestVersionDir(environment);
            // Version equality is not enough: if any jar named by the descriptor is absent from
            // the installed directory, the update goes ahead anyway.
            if (installedVersion != null && manifest != null) {
                boolean resourcesIntact = resourcesIntact(installedVersion);
                upToDate &= resourcesIntact;
                logger.debug(String.format("%s broken resources: %b", environment, !resourcesIntact));
            }
            // The exception thrown here is caught below and stored as a failure, so a refusal
            // never reaches the future as an exception.
            if (!upToDate && !controller.allowLaunch(environment)) {
                throw new LauncherException(LauncherException.ErrorCode.DEFAULT_CODE, "Update refused due to multiple platform " +
                        " instances");
            }
            if (!upToDate) {
                controller.prepare();
                applyUpdate();
            }
        } catch (Exception e) {
            // Cancellation and interruption are rethrown so the future ends cancelled or
            // exceptional; every other exception clears the module in the controller and is only
            // recorded.
            if (e instanceof CancellationException || e instanceof InterruptedException) {
                logger.debug(String.format("Update module %s cancelled", environment));
                throw e;
            } else {
                logger.debug(String.format("Update module %s failed", environment));
                controller.clearModule(environment);
                error = e;
                if (failure == null) {
                    failure = OperationResult.createFailure(e);
                }
            }
        } finally {
            // Runs even after cancel or failure; with throwException false, an absent jar sets
            // error and missing instead of throwing.
            Path installedVersion = DownloadDirectories.findLatestVersionDir(environment);
            if (installedVersion != null && manifest != null) {
                checkResourcesExist(installedVersion, false);
            }
        }
        // TRUE is returned after a recorded failure too, so callers must read getError, getFailure
        // and isMissing to learn the outcome.
        return Boolean.TRUE;
    }

    /**
     * Removes both the version directory and the download contents for the new version under the
     * write lock; errors are logged, not thrown.
     */
    public final void clear() {
        if (newVersionName != null) {
            try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
                lock.acquire();
                DownloadDirectories.deleteVersion(environment, newVersionName);
                DownloadDirectories.clearVersionContents(environment, newVersionName);
            } catch (Exception e) {
                logger.error("Unable to clear module", e);
            }
        }
    }

    private void checkCancelled() throws CancellationException {
        if (interrupted) {
            throw new CancellationException("Update interrupted");
        }
    }

    /**
     * Only raises the flag; the running step stops at its next checkCancelled with a
     * CancellationException.
     */
    public final void cancel() {
        interrupted = true;
    }

    @Override
    public final RunnableFuture<Boolean> createFuture() {
        // Cancelling the future also raises the flag, so a copy in progress stops at its next
        // chunk even when mayInterruptIfRunning is false. Each call replaces the stored future.
        future = new FutureTask<Boolean>(this) {

            @Override
            public final boolean cancel(boolean mayInterruptIfRunning) {
                ModuleUpdateTask.this.cancel();
                return super.cancel(mayInterruptIfRunning);
            }

        };
        return future;
    }

    public final RunnableFuture<Boolean> getFuture() {
        return future;
    }

    public final LaunchMode getEnvironment() {
        return environment;
    }

    public final Exception getError() {
        return error;
    }

    private boolean checkUpToDate() throws Exception {
        checkCancelled();
        controller.release();
        UrlResolver resolver = new UrlResolver(url);

        boolean upToDate;
        try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
            lock.acquire();
            // Leftover download directories from an earlier run are removed before the installed
            // version is looked up.
            DownloadDirectories.deleteDownloadDirectories(environment);
            Path installedVersion = DownloadDirectories.findLatestVersionDir(environment);
            // The descriptor is built from the update url; its version becomes the target version.
            manifest = new JnlpDescriptor(environment, resolver);
            newVersionName = manifest.getVersion();
            upToDate = false;
            if (installedVersion != null) {
                installedName = installedVersion.getFileName().toString();
                // Up to date only when the comparator reports equality and the update is not
                // forced; installed 1.2.3 against descriptor 1.2.3 gives true, but false when
                // forced.
                upToDate = VersionComparator.INSTANCE.compareVersions(installedName, newVersionName) == 0 && !forced
                        ? true : false;
            }
        } catch (Exception e) {
            // Non-cancellation errors are logged and stored as a cancellation result before being
            // rethrown, and update then keeps that result.
            if (!(e instanceof CancellationException)) {
                logger.error(String.format("%s unable to check new version", environment), e);
                failure = OperationResult.createCancellation(e);
            }
            throw e;
        }
        return upToDate;
    }

    private void applyUpdate() throws Exception {
        checkCancelled();
        List<JarReference> resources = manifest.getJars();
        // An empty jar list ends the update here, leaving the installed version and the disk
        // untouched.
        if (resources.size() <= 0) {
            return;
        }
        // The progress total is the jar count; downloadResource reports one startUpdate per
        // finished jar.
        controller.setProgress(environment, resources.size());
        logger.debug(String.format("%s: %d resources to download, url=%s", environment, resources.size(), url));
        try {
            downloadResources(resources);
            // Every jar must exist in the download directory before install; the first absent one
            // throws.
            checkResourcesExist(DownloadDirectories.getDownloadDirectory(environment, newVersionName, false), true);
            // Installs the downloaded directory as the new version; the descriptor is then saved
            // into it.
            deleteVersion(newVersionName);
            Path versionPath = DownloadDirectories.resolveVersionPath(environment, newVersionName);
            manifest.saveTo(versionPath);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Cancellation skips controller.stop; other failures stop the controller before the
            // rethrow.
            if (!(e instanceof CancellationException)) {
                controller.stop();
            }
            throw e;
        }

        try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
            lock.acquire();
            DownloadDirectories.deleteDownloadDirectories(environment);
            // the installed version is kept when both versions are snapshots
            if (VersionComparator.isSnapshot(installedName) && VersionComparator.isSnapshot(newVersionName)) {
                return;
            }
            // The old version is removed only after a successful install and only if its name
            // differs, so a forced reinstall of the same version keeps its directory.
            if (installedName != null && !installedName.equals(newVersionName)) {
                DownloadDirectories.deleteVersion(environment, installedName);
            }
        }
    }

    private void deleteVersion(String newVersion) throws Exception {
        checkCancelled();
        // Runs under the write lock after a cancellation check; the catch only rethrows.
        try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
            lock.acquire();
            DownloadDirectories.installDownloadedVersion(environment, newVersion);
        } catch (Exception e) {
            throw e;
        }
    }

    private void downloadResources(List<JarReference> resources) throws Exception {
        checkCancelled();
        try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
            lock.acquire();
            // Clears any existing contents for the target version first, so files from an earlier
            // partial run are not mixed in.
            DownloadDirectories.clearVersionContents(environment, newVersionName);
        }
        Path downloadDir = DownloadDirectories.getDownloadDirectory(environment, newVersionName, true);
        // Jars download one after another; the first failure skips the rest.
        for (JarReference res : resources) {
            downloadResource(res, downloadDir);
        }
    }

    /**
     * Stops at the first absent jar. With throwException true it throws that exception; with false
     * it stores it in error and sets missing. Errors while scanning are logged and ignored. With
     * jars a.jar and b.jar and only b.jar absent, the message is the resolved b.jar path followed
     * by " is absent.".
     */
    private void checkResourcesExist(Path installedVersion, boolean throwException) throws Exception {
        Exception e = null;
        try {
            List<JarReference> jars = manifest.getJars();
            for (JarReference jar : jars) {
                String s = installedVersion.resolve(jar.getFileName()).toString();
                File file = new File(s);
                if (!file.exists()) {
                    e = new Exception(s + " is absent.");
                    if (!throwException) {
                        error = e;
                        missing = true;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
        if (e != null && throwException) {
            throw e;
        }
    }

    /**
     * Same scan as checkResourcesExist but reports rather than records: false on the first absent
     * jar or on any scan error.
     */
    private boolean resourcesIntact(Path installedVersion) {
        boolean resourcesIntact = true;
        try {
            List<JarReference> jars = manifest.getJars();
            for (JarReference jar : jars) {
                String s = installedVersion.resolve(jar.getFileName()).toString();
                File file = new File(s);
                if (!file.exists()) {
                    resourcesIntact = false;
                    break;
                }
            }
        } catch (Exception ex) {
            resourcesIntact = false;
            logger.error(ex.getMessage(), ex);
        }
        return resourcesIntact;
    }

    public final boolean isMissing() {
        return missing;
    }

    public final OperationResult getFailure() {
        return failure;
    }

    private void downloadResource(JarReference resource, Path downloadDir) throws Exception {
        checkCancelled();
        String fileName = resource.getFileName();
        try {
            Path res = downloadDir.resolve(fileName);
            Path baseDir = downloadDir.toAbsolutePath().normalize();
            Path target = res.toAbsolutePath().normalize();
            // Rejects names that normalize outside the download directory or to the directory
            // itself, such as "../x.jar" or ".".
            if (!target.startsWith(baseDir) || target.equals(baseDir)) {
                throw new Exception(fileName + " is outside of the download directory.");
            }
            // Any older file with the same name is removed before writing.
            Files.deleteIfExists(res);
            long time = System.currentTimeMillis();
            logger.debug(String.format("%-22s %-40s %s", "downloading started", resource.getFileName(), environment));

            // The try-with-resources closes the file even when writing fails.
            try (OutputStream destination = new BufferedOutputStream(new FileOutputStream(res.toFile()))) {
                writeResource(resource, destination);
                destination.flush();
            }
            // Size and timing are for the log only; any error here is logged and does not fail the
            // download.
            try {
                long downTime = System.currentTimeMillis() - time;
                File resFile = new File(res.toFile().toString());
                long fileSize = resFile.length();
                logger.debug(String.format("%-22s %-40s %-8s size=%-8d time=%d", "downloading finished", resource.getFileName(), environment, fileSize, downTime));
            } catch (Throwable r) {
                logger.error(r.getMessage(), r);
            }
        } catch (Exception e) {
            throw e;
        }

        // The controller is told once per jar, after its file is written.
        controller.startUpdate(environment);
    }

    private String writeResource(JarReference resource, OutputStream destination) throws Exception {
        String path;
        // Pack-enabled jars are fetched from their pack path.
        if (resource.isPackEnabled()) {
            path = resource.getPackPath();
        } else {
            path = resource.getPath();
        }

        String contentType;

        // The fetch and the whole copy run under the write lock, so clear and other guarded steps
        // wait until this jar is done.
        try (LockGuard lock = new LockGuard(this.lock.writeLock())) {
            lock.acquire();
            checkCancelled();
            // The jar path is resolved against the descriptor's codebase; the update url is passed
            // to open.
            UrlResolver sourceUrl = new UrlResolver(manifest.getCodebase());
            HttpFetcher fetcher = new HttpFetcher(sourceUrl, path);
            HttpResponse response = fetcher.open(url);
            contentType = response.getContentType();

            // Pack200-gzip content, or any pack-enabled jar, is gunzipped and unpacked into a jar
            // written to destination; closing the JarOutputStream also closes destination.
            if ("pack200-gzip".equals(response.getContentEncoding()) || resource.isPackEnabled()) {
                try (JarOutputStream jar = new JarOutputStream(destination)) {
                    Pack200.Unpacker unpacker = Pack200.newUnpacker();
                    checkCancelled();
                    unpacker.unpack(new GZIPInputStream(new BufferedInputStream(response.getStream())), jar);
                }
            } else {
                InputStream sourceStream;
                // Gzip encoding is decompressed; other encodings are copied as received.
                if ("gzip".equalsIgnoreCase(response.getContentEncoding())) {
                    sourceStream = new GZIPInputStream(response.getStream());
                } else {
                    sourceStream = response.getStream();
                }

                try (InputStream e = sourceStream) {
                    byte[] buf = new byte[65535];

                    int read;
                    // Cancellation is checked after each read of up to 65535 bytes, before that
                    // chunk is written.
                    while ((read = sourceStream.read(buf)) != -1) {
                        checkCancelled();
                        destination.write(buf, 0, read);
                    }
                }
            }
        }
        return contentType;
    }

    /**
     * Wraps a lock for try-with-resources. acquire must be called first inside the try: close
     * always unlocks, and unlocking a write lock that is not held throws
     * IllegalMonitorStateException.
     */
    final class LockGuard implements AutoCloseable {

        private final Lock lock;

        public LockGuard(Lock lock) {
            this.lock = lock;
        }

        public final void acquire() {
            lock.lock();
        }

        @Override
        public final void close() {
            lock.unlock();
        }
    }
}
