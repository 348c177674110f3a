/*
 * Background thread that compiles Groovy plugin scripts from a plugins folder into URL extractor
 * instances and registers each under the repository type its class implements. Each pass of run
 * lists the .groovy files, compiles the new ones or those modified since they were registered, and
 * then counts down the latch so waiting code knows a scan is done. Unless periodic checking is
 * switched off, the thread sleeps ten seconds between passes until stopWorker clears the running
 * flag. Registered extractors live in a concurrent map that other threads read through
 * getUrlExtractors.
 */
package org.zensaria.library.online.feed;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.codehaus.groovy.control.CompilationFailedException;
import org.zensaria.ApplicationSettings;
import org.zensaria.SystemProperties;
import org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType;
import org.zensaria.library.online.AbstractUrlExtractor;
import org.zensaria.library.online.FeedItemUrlExtractor;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.online.WebResourceUrlExtractor;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginCompilerThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(PluginCompilerThread.class);
    private static final int PLUGIN_COMPILER_CHECK_INTERVAL = 10; // interval in seconds between plugin folder checks
    private File pluginsFolder;
    /**
     * Concurrent because the worker thread writes it while other threads read it through
     * getUrlExtractors.
     */
    protected final Map<AbstractUrlExtractor, OnlineRepositoryType> urlExtractors = new ConcurrentHashMap<AbstractUrlExtractor, OnlineRepositoryType>();
    /**
     * Maps each successfully registered file to its last-modified date at registration; files that
     * failed are absent, so they are retried on every pass.
     */
    private Map<File, Date> seenFilesCache = new HashMap<File, Date>();
    /**
     * One class loader is shared by all compilations, so recompiled plugins are loaded by the same
     * loader as earlier versions.
     */
    private GroovyClassLoader gcl = new GroovyClassLoader();
    private volatile boolean workerRunning;
    /**
     * Tells stopWorker whether an interrupt is needed to cut the sleep short.
     */
    private volatile boolean isSleeping = false;
    /**
     * Read once at construction from the plugins.check system property, defaulting to true.
     */
    private final boolean checkPeriodically = checkForPluginsPeriodically();
    private final CountDownLatch pluginsCompiled;


    public PluginCompilerThread(CountDownLatch pluginsCompiled) {
        this.pluginsFolder = getPluginsDirectoryPath();
        this.pluginsCompiled = pluginsCompiled;
    }

    @Override
    public void run() {
        if (pluginsFolder != null && pluginsFolder.isDirectory()) {
            log.info(String.format("Started looking for plugins"));
            workerRunning = true;
            while (workerRunning) {
                searchForPlugins();
                // The latch is counted down after every pass; once it reaches zero, further calls
                // have no effect.
                pluginsCompiled.countDown();

                // With periodic checks off, the loop runs exactly one scan.
                if (!checkPeriodically) {
                    workerRunning = false;
                }

                try {
                    if (workerRunning) {
                        // isSleeping is set before the running flag is rechecked, so a concurrent
                        // stopWorker either is seen by the recheck or sees isSleeping and
                        // interrupts the sleep.
                        isSleeping = true;
                        if (workerRunning) {
                            Thread.sleep(1000 * PLUGIN_COMPILER_CHECK_INTERVAL);
                        }
                        isSleeping = false;
                    }
                } catch (InterruptedException e) {
                    isSleeping = false;
                }
            }
            log.info(String.format("Finished looking for plugins"));
        } else {
            log.warn(String.format("Plugins folder '%s' does not exist. No plugins will be compiled.", pluginsFolder));
            // Counting down here keeps waiters from blocking forever when there is no plugins
            // folder.
            pluginsCompiled.countDown();
        }
    }

    public void stopWorker() {
        workerRunning = false;
        if (isSleeping) {
            // thread is sleeping, wake it up immediately
            interrupt();
        }
    }

    public boolean isWorkerRunning() {
        return workerRunning;
    }

    private boolean checkForPluginsPeriodically() {
        return SystemProperties.getBooleanProperty("plugins.check", true);
    }

    /**
     * The plugins.location system property, when non-empty, replaces zensaria.home as the parent;
     * the subfolder name always comes from the plugins_directory setting.
     */
    private File getPluginsDirectoryPath() {
        String pluginFolderName = ApplicationSettings.getStringProperty("plugins_directory");
        File pluginFolder = new File(System.getProperty("zensaria.home"), pluginFolderName);
        // retrieve plugins runtime location path
        if (!ObjectValidator.isEmpty(System.getProperty("plugins.location"))) {
            pluginFolder = new File(System.getProperty("plugins.location"), pluginFolderName);
        }
        log.info(String.format("Looking for plugins at %s", pluginFolder.getPath()));
        return pluginFolder;
    }

    private void searchForPlugins() {
        File[] foundPlugins = pluginsFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".groovy"))
                    return true;
                return false;
            }
        });
        for (File pluginFile : foundPlugins) {
            if (seenFilesCache.containsKey(pluginFile)) {
                // check that the file has changed since it was last seen
                Date lastModified = FileUtils.getLastModifiedDate(pluginFile);
                Date lastSeen = seenFilesCache.get(pluginFile);
                // A file is recompiled only when its modification date is strictly after the one
                // recorded when it was last registered.
                if (lastModified.after(lastSeen)) {
                    compilePluginFile(pluginFile);
                }
            } else {
                compilePluginFile(pluginFile);
            }
        }
    }

    protected void compilePluginFile(File pluginFile) {
        try {
            log.debug(String.format("Starting plugin %s compilation", pluginFile.getName()));
            // Passing false means the class loader does not cache the compiled source, so a
            // changed file compiles afresh.
            Class<?> pluginClass = gcl.parseClass(new GroovyCodeSource(pluginFile), false);
            if (AbstractUrlExtractor.class.isAssignableFrom(pluginClass)) {
                boolean feedPlugin = true;
                // Requires a no-argument constructor; a failure to instantiate is caught by the
                // generic handler below.
                AbstractUrlExtractor pluginInstance = (AbstractUrlExtractor) pluginClass.getDeclaredConstructor().newInstance();
                // The feed extractor check comes first, so a class implementing both types is
                // registered as a feed plugin.
                if (FeedItemUrlExtractor.class.isAssignableFrom(pluginClass)) {
                    storePluginInCache(pluginInstance, OnlineRepositoryType.FEED);
                } else if (WebResourceUrlExtractor.class.isAssignableFrom(pluginClass)) {
                    storePluginInCache(pluginInstance, OnlineRepositoryType.WEB_RESOURCE);
                    feedPlugin = false;
                } else {
                    log.warn(String.format("Unsupported plugin class"));
                    // Returns before the seen-date is recorded, so the file is compiled again on
                    // the next pass.
                    return;
                }
                // Recorded only after a successful registration, so a later edit of the file
                // triggers recompilation.
                seenFilesCache.put(pluginFile, FileUtils.getLastModifiedDate(pluginFile));
                OnlineLibraryManager.getInstance().removeFeedFromCache(pluginInstance);
                log.info(String.format("Added %s plugin %s (%s), version: %d", feedPlugin ? "Feed" : "Web Resouce",
                        pluginInstance.getExtractorName(), pluginFile.getName(),
                        pluginInstance.getVersion()));
            } else {
                log.warn(String.format("Groovy class %s (%s) doesn't extend %s, it will not be used", pluginClass.getName(),
                        pluginFile.getName(), FeedItemUrlExtractor.class.getName()));
            }
        } catch (CompilationFailedException e) {
            log.warn(String.format("Plugin %s failed to compile: %s", pluginFile.getName(), e.getMessage()));
        } catch (IOException e) {
            log.warn(String.format("Plugin %s failed to load: %s", pluginFile.getName(), e.getMessage()));
        } catch (Exception e) {
            log.warn(
                    String.format("Unexpected error during adding plugin %s: %s", pluginFile.getName(), e.getMessage()), e);
        }
    }

    /**
     * Removing first matters: put on an equal key keeps the old key object, so the new
     * instance would not replace it.
     */
    private synchronized void storePluginInCache(AbstractUrlExtractor plugin, OnlineRepositoryType type) {
        if (urlExtractors.containsKey(plugin)) {
            urlExtractors.remove(plugin);
        }
        urlExtractors.put(plugin, type);
    }

    /**
     * Returns a read-only view backed by the live map, so callers see later registrations without
     * being able to modify it.
     */
    public Map<AbstractUrlExtractor, OnlineRepositoryType> getUrlExtractors() {
        return Collections.unmodifiableMap(urlExtractors);
    }
}
