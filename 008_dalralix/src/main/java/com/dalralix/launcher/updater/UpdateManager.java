/*
 * Runs the launcher's update phase. main sets JVM-wide properties, builds the shared instance
 * (which loads the configuration, shows the login dialog and creates the update listener), builds
 * the OS-specific command that will later start the platform, then updates every launch mode.
 * runUpdate gives one ModuleUpdateTask per mode with a valid configured JNLP URL to a fixed-size
 * pool, waits on each task's future, and reports results through the listener in its finally
 * block. stopUpdate cancels the pending futures and blocks until onUpdateFinished sets the
 * finished flag. runUpdate, stopUpdate and getModuleInfos share the tasks list; the last two
 * iterate over copies.
 */
package com.dalralix.launcher.updater;

import com.dalralix.launcher.ModuleUpdateTask;
import com.dalralix.launcher.FutureCallable;
import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.PlatformFileAppender;
import com.dalralix.launcher.files.DownloadDirectories;
import com.dalralix.launcher.files.EnvironmentConverter;
import com.dalralix.launcher.files.FilePermissions;
import com.dalralix.launcher.files.InstallationVersion;
import com.dalralix.launcher.files.PlatformLockManager;
import com.dalralix.launcher.files.UpdateLockManager;
import com.dalralix.launcher.logindialog.LoginDialogBootstrap;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformExecuteCommandBean;
import com.dalralix.login.settings.JVMHeapSizeSettingsHelper;
import com.dalralix.login.ui.helper.PlatformSpecific;
import com.dalralix.login.utils.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class for the update module.
 */
public class UpdateManager {

    /**
     * Assigned once by main; the static runUpdate reaches all its state through it, so it must be
     * set before runUpdate is called.
     */
    public static UpdateManager instance;
    private static Logger logger;
    private ExecutorService executor;
    private List<ModuleUpdateTask> tasks;
    /**
     * Reset by runUpdate at the start of each run and set by onUpdateFinished; awaitCompletion
     * waits on it under this object's monitor.
     */
    private volatile boolean finished;
    private volatile PlatformUpdateHandler updateListener;
    private Properties config = null;
    private PlatformExecuteCommandBean executeCommand;

    // shared data
    private PlatformLockManager moduleStatus = null;
    private UpdateLockManager resultHolder;
    private ILoginDialogController loginDialog;

    /**
     * Order matters: the configuration must be loaded before the dialog controller is built from
     * it, and the listener is created last because it wraps that controller.
     */
    public UpdateManager() throws Exception {
        moduleStatus = new PlatformLockManager();
        resultHolder = new UpdateLockManager();

        if (config == null) {
            config = new Properties();
        } else {
            config.clear();
        }

        // The bundled config.properties resource is read only when the local file is absent or
        // gives no entries, so a non-empty local file takes precedence.
        if (!loadLocalConfig()) {
            try (InputStream is = UpdateManager.class.getClassLoader().getResourceAsStream("config.properties")) {
                config.load(is);
            }
        }
        loginDialog = LoginDialogBootstrap.createController(config);

        JVMHeapSizeSettingsHelper.checkAndSaveMaxMemoryHeap(loginDialog);

        loginDialog.setVisible(true);
        initEnvironments(loginDialog);
        updateListener = new PlatformUpdateHandler(loginDialog, this);
        tasks = new ArrayList<>();
    }

    /**
     * @param args
     *            the command line arguments.
     */
    public static void main(String[] args) throws Exception {
        // useSystemProxies makes the default ProxySelector use the OS proxy settings that
        // logProxyFor logs; the Java2D flags turn off the Direct3D and OpenGL pipelines; the last
        // flag makes object-array sorting use the legacy merge sort.
        System.setProperty("java.net.useSystemProxies", "true");
        System.setProperty("sun.java2d.d3d", "false");
        System.setProperty("sun.java2d.opengl", "false");
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        
        // The logger is static and assigned only here, so runUpdate and logProxyFor log correctly
        // only after main has run.
        logger = LoggerFactory.getLogger(UpdateManager.class);

        String currentlogFile = PlatformFileAppender.getCurrentlogFile();
        logger.info("The current log file=" + currentlogFile);

        String currentPath = Paths.get("").toAbsolutePath().toString();
        logger.debug("Current path: " + currentPath);

        instance = new UpdateManager();

        try {

            // The launcher may give the executable through this property; otherwise the path is
            // the working directory plus an OS-specific file name, and if no OS flag matches only
            // the directory with a trailing separator remains.
            String executableFile = System.getProperty("exe4j.moduleName");
            if (executableFile == null) {
                Path rPath = Paths.get("");
                String path = rPath.toAbsolutePath().toString();
                StringBuilder executableSb = new StringBuilder(512).append(path).append(File.separator);
                if (PlatformSpecific.WINDOWS) {
                    executableSb.append("JForex.exe");
                } else if (PlatformSpecific.MACOSX) {
                    executableSb.append("JForex.app");
                } else if (PlatformSpecific.LINUX) {
                    executableSb.append("JForex");
                }
                executableFile = executableSb.toString();
                logger.debug("Assembled executable file {}", executableFile);
            } else {
                logger.debug("Use system property \"exe4j.moduleName\" : {} as executable file", executableFile);
            }

            // For example, a Windows executable C:\app\X.exe gives cmd /c C:\app\X.exe, and macOS
            // uses open -n so a new instance of the bundle starts; if no OS flag matches, the
            // command stays null and is stored as such.
            String[] startPlatformCommand = null;
            if (PlatformSpecific.WINDOWS) {
                startPlatformCommand = new String[] { "cmd", "/c", executableFile };
            } else if (PlatformSpecific.MACOSX) {
                startPlatformCommand = new String[] { "open", "-n", executableFile };
            } else if (PlatformSpecific.LINUX) {
                startPlatformCommand = new String[] { executableFile };
            }

            logger.debug("Platform Execute Command: {}", Arrays.toString(startPlatformCommand));
            PlatformExecuteCommandBean bean = new PlatformExecuteCommandBean();
            bean.setExecutableFile(executableFile);
            bean.setStartPlatformCommand(startPlatformCommand);
            instance.executeCommand = bean;

            instance.loginDialog.setPlatformExecuteCommandBean(bean);
        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
        }

        List<LaunchMode> modules = new ArrayList<LaunchMode>(Arrays.asList(LaunchMode.getAll()));
        runUpdate(modules);
    }

    /**
     * Blocks the caller until every submitted task has finished, failed or been cancelled.
     */
    public static void runUpdate(final List<LaunchMode> list) {
        try {
            instance.finished = false;

            // signal the start of the update on the event dispatch thread
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    instance.updateListener.startUpdate();
                }
            });

            // Tasks left from an earlier run for any requested mode are removed, while tasks for
            // other modes stay so getModuleInfos still reports them.
            Iterator<ModuleUpdateTask> i = instance.tasks.iterator();
            while (i.hasNext()) {
                ModuleUpdateTask task = i.next();
                if (list.contains(task.getEnvironment())) {
                    i.remove();
                }
            }

            // Sized to the number of requested modes so all tasks can run at once; an empty list
            // makes the pool constructor throw IllegalArgumentException, which the catch below
            // logs.
            instance.executor = new UpdateThreadPool(list.size());
            // One marker is shared by all tasks of this run.
            UpdateMarker marker = new UpdateMarker();

            for (LaunchMode mode : list) {
                // The property key is the enum constant name; a missing or empty value skips the
                // mode with only an info log, whereas an invalid URL is also shown in the dialog.
                String jnlpUrl = instance.config.getProperty(mode.name());
                if (ObjectUtils.isNullOrEmpty(jnlpUrl)) {
                    String message = "Cannot update " + mode.toString() + ", JNLP URL is absent";
                    logger.info(message);
                    continue;
                }

                boolean isValid = false;
                try {
                    if (jnlpUrl.startsWith("file:///")) {
                        isValid = true;
                    } else {
                        isValid = jnlpUrl.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*");
                    }
                } catch (Throwable t) {
                    logger.error(t.getMessage(), t);
                }
                if (!isValid) {
                    String message = "Cannot update " + mode.toString() + ", wrong JNLP URL";
                    logger.info(message);
                    instance.loginDialog.addErrorMessage(message);
                    continue;
                }

                logProxyFor(jnlpUrl);

                PlatformEnvironment environment = EnvironmentConverter.toPlatformEnvironment(mode);
                boolean isInstallIfError = environment.isFailurePlatformResources();

                ModuleUpdateTask task = new ModuleUpdateTask(mode, marker, jnlpUrl, instance.updateListener, isInstallIfError);
                // The task is recorded only after a successful submit, so the wait loop below sees
                // only tasks that the pool accepted.
                instance.executor.submit(task);
                instance.tasks.add(task);
            }

            // Futures are awaited in list order; the first get that throws ExecutionException or
            // CancellationException stops waiting for the rest and goes to the catch.
            for (ModuleUpdateTask task : instance.tasks) {
                if (!list.contains(task.getEnvironment())) {
                    continue;
                }
                RunnableFuture<?> future = task.getFuture();
                future.get();
            }
        } catch (final Exception e) {
            // Futures cancelled by stopUpdate have their tasks cleared; an interruption or
            // cancellation is reported to the listener as a cancelled update, and any other
            // failure is logged.
            if (instance != null) {
                Iterator<ModuleUpdateTask> i = instance.tasks.iterator();
                while (i.hasNext()) {
                    ModuleUpdateTask task = i.next();
                    if (task.getFuture().isCancelled()) {
                        task.clear();
                    }
                }

                if (e instanceof InterruptedException || e instanceof CancellationException) {
                    instance.updateListener.cancelUpdate();
                    logger.debug("Update cancelled.");
                } else {
                    logger.error("Unable update.", e);
                }
            }

        } finally {
            // onUpdateFinished comes first so a thread blocked in stopUpdate is released; shutdown
            // lets already queued tasks finish but accepts no new ones.
            if (instance != null) {
                instance.onUpdateFinished();
                instance.updateListener.applyUpdateResults();
                if (instance.executor != null) {
                    instance.executor.shutdown();
                }
            }

            try {
                // Runs even when the update failed or the instance was never created.
                FilePermissions.grantPermissionsToAppFiles();
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Cancellation runs on a separate thread while the caller blocks in awaitCompletion until
     * runUpdate's finally block calls onUpdateFinished; the copy of tasks keeps iteration
     * independent of runUpdate changing the list.
     */
    public final void stopUpdate() {
        Thread hook = new Thread(new Runnable() {

            @Override
            public final void run() {
                Iterator<ModuleUpdateTask> i = new ArrayList<ModuleUpdateTask>(tasks).iterator();
                while (i.hasNext()) {
                    ModuleUpdateTask task = i.next();
                    RunnableFuture<?> future = task.getFuture();
                    if (!future.isCancelled() && !future.isDone()) {
                        // cancel(true) also interrupts the thread running the task, and it makes
                        // runUpdate's get throw CancellationException.
                        future.cancel(true);
                    }
                }
            }
        });

        hook.start();

        instance.awaitCompletion();

        executor.shutdown();
    }

    /**
     * The loop re-checks the flag after every wakeup, and an interrupt does not end the wait.
     */
    private synchronized void awaitCompletion() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Holds the same monitor as awaitCompletion, so notifyAll wakes every waiter after finished is
     * set.
     */
    private synchronized void onUpdateFinished() {
        finished = true;
        notifyAll();

        logger.debug("Update result. Avaliable modules:");
        List<ModuleVersion> result = getModuleInfos();
        if (result.isEmpty()) {
            logger.debug("No modules are available");
        } else {
            for (ModuleVersion version : result) {
                logger.debug(version.toString());
            }
        }
    }

    public final PlatformUpdateHandler getUpdateListener() {
        return updateListener;
    }

    /**
     * Returns true only when the file exists in the working directory and loads at least one
     * entry; any exception gives false.
     */
    private boolean loadLocalConfig() {
        boolean result = false;
        try {
            String path2PropertyFile = "lskfjklsjdklfjsdkli313oweurio2312wasdas232daseuo.properties";
            File propertyFile = new File(path2PropertyFile);
            if (propertyFile.exists()) {
                try (FileInputStream is = new FileInputStream(path2PropertyFile)) {
                    config.load(is);
                    if (config.size() > 0) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Getting installed jforex modules data
     * 
     * @return list of installed jforex modules
     */
    public final List<ModuleVersion> getModuleInfos() {
        // Works on a copy because runUpdate and stopUpdate use the same list. The version is the
        // name of the newest version directory, or null when none is found. A mode whose lookup
        // throws is logged and left out.
        List<ModuleVersion> result = new ArrayList<ModuleVersion>();
        List<ModuleUpdateTask> tasks = new ArrayList<ModuleUpdateTask>(this.tasks);

        Iterator<ModuleUpdateTask> i = tasks.iterator();
        while (i.hasNext()) {
            ModuleUpdateTask task = i.next();
            LaunchMode mode = task.getEnvironment();
            try {
                Path dir = DownloadDirectories.findLatestVersionDir(mode);
                String version = null;
                if (dir != null) {
                    version = dir.getFileName().toString();
                }
                ModuleVersion info = new ModuleVersion(mode, version, task.getError(), task.isMissing(), task.getFailure());
                result.add(info);
            } catch (Throwable e1) {
                logger.error(e1.getMessage(), e1);
            }
        }

        return result;
    }

    /**
     * Getting PlatformLockManager
     * 
     * @return PlatformLockManager
     */
    public final PlatformLockManager getModuleStatus() {
        return moduleStatus;
    }

    /**
     * Getting UpdateLockManager
     * 
     * @return UpdateLockManager
     */
    public final UpdateLockManager getResultHolder() {
        return resultHolder;
    }

    /**
     * Every environment gets the same installation version, and the dialog shows the version held
     * by UNDEFINED.
     */
    private static void initEnvironments(ILoginDialogController loginDialog) {

        String installVersion = InstallationVersion.installationVersion;
        for (PlatformEnvironment bean : PlatformEnvironment.values()) {
            bean.setInstallationVersion(installVersion);
        }

        loginDialog.setPlatformVersion(PlatformEnvironment.UNDEFINED.getVersion());
    }

    /**
     * Unlike runUpdate, this trims the value; a missing or blank URL is logged but still returned
     * as null or an empty string.
     */
    public final String getJnlpUrl(PlatformEnvironment environment) {
        LaunchMode mode = EnvironmentConverter.toEnvironmentModule(environment);

        String result = config.getProperty(mode.name());
        if (result != null) {
            result = result.trim();
        }

        if (result == null || result.isEmpty()) {
            logger.error("Cannot get the JNLP url for the " + environment.toString());
        }

        return result;
    }

    /**
     * Diagnostic only: lists the proxies the default selector picks for the URL, and a malformed
     * URI or selector failure is silently ignored.
     */
    private static void logProxyFor(String url) {
        if (ObjectUtils.isNullOrEmpty(url)) {
            return;
        }
        try {
            logger.debug("Default proxy used for {}", url + ":");
            ProxySelector proxySelector = ProxySelector.getDefault();
            List<Proxy> proxyList = proxySelector.select(new URI(url));
            for (Proxy proxy : proxyList) {
                logger.debug("\t\t\t{}", proxy.toString());
            }

        } catch (Exception e1) {
            // nothing
        }
    }

    /**
     * Fixed-size pool: core and maximum sizes are equal, the queue is unbounded and idle threads
     * are not timed out.
     */
    static final class UpdateThreadPool extends ThreadPoolExecutor {

        public UpdateThreadPool(int poolSize) {
            super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        /**
         * A FutureCallable supplies its own RunnableFuture, so the future the pool runs can be the
         * one the task itself exposes; other callables get the default future.
         */
        @Override
        protected final <T> RunnableFuture<T> newTaskFor(Callable<T> c) {
            if (c instanceof FutureCallable<?>) {
                @SuppressWarnings("unchecked")
                FutureCallable<T> f = (FutureCallable<T>)c;
                return f.createFuture();
            }
            return super.newTaskFor(c);
        }
    }
}
