/*
 * Loads a downloaded platform into its own URLClassLoader and starts it inside this process.
 * launchPlatform runs loadPlatform on a new thread, which builds the class path from the download
 * directory, optionally swapping snapshot jars for local project and maven repository paths. It
 * then reads the local JNLP file for system properties and the main class, invokes the platform's
 * static main, and links the platform's authorization controller and the dialog controller to each
 * other. The class loader and the last applied JNLP property map are static state shared by all
 * calls. unloadPlatform closes the loader, and a new load closes the previous loader and removes
 * the properties it set. Outcomes are reported through the ProcessCallback.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.files.DownloadDirectories;
import com.dalralix.launcher.files.EnvironmentConverter;
import com.dalralix.launcher.files.IdeProjectsConfig;
import com.dalralix.launcher.files.IdeProjectsLoader;
import com.dalralix.launcher.files.InstallationVersion;
import com.dalralix.launcher.files.PlatformControllerUtil;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.ILoginDialogController.LoginDialogState;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.utils.JNLPObject;
import com.dalralix.login.utils.ObjectUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StandaloneLauncher class helps launch standalone platform.<br>
 *
 * @see ProcessCallback
 */
public class StandaloneLauncher {

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(StandaloneLauncher.class);

    /**
     * The class loader.
     */
    private static URLClassLoader classLoader = null;
    
    /**
     * The platform properties.
     */
    private static Map<String, String> platformProperties = null;


    /**
     * Launch platform asynchronously on a separate thread.
     * 
     * @param platformEnvironment The platform environment
     * @param controller The dialog controller
     * @param callback The callback
     */
    public static void launchPlatform(final PlatformEnvironment platformEnvironment, final ILoginDialogController controller, final ProcessCallback callback) {
        // The whole load runs on a new thread, so the caller returns at once and learns the
        // outcome only through the callback.
        Runnable launcher = new Runnable() {
            @Override
            public final void run() {
                try {
                    loadPlatform(platformEnvironment, controller, callback);
                } catch (NoSuchMethodException e) {
                    logger.error(e.getMessage(), e);
                    // The argument is a message key, not display text.
                    controller.addErrorMessage("platform.is.not.compatible");
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (NoSuchMethodError e) {
                    // The error form is thrown at run time when loaded code refers to a method
                    // that is not present; it gets the same handling as the checked form.
                    logger.error(e.getMessage(), e);
                    controller.addErrorMessage("platform.is.not.compatible");
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Throwable e) {
                    logger.error(e.getMessage(), e);

                    if (callback != null) {
                        callback.onFailure();
                        controller.addErrorMessage("platform.cannot.be.initialized");
                    }
                    
                    // Missing files or classes mark the environment's resources as failed and the
                    // platform as absent. LoginActionListener's update check selects modules whose
                    // environment carries this flag. The dialog is switched to retry-update and
                    // the loaded platform is dropped.
                    if(e instanceof NoSuchFileException || 
                       e instanceof ClassNotFoundException || 
                       e instanceof NoClassDefFoundError) {
                        
                        platformEnvironment.setFailurePlatformResources(true);
                        platformEnvironment.setPlatformExists(false);
                       
                        controller.setLoginDialogState(LoginDialogState.RETRY_UPDATE_READY);
                        unloadPlatform();
                    }
                }
            }
        };

        // run launcher on separate thread
        new Thread(launcher).start();
    }

    /**
     * Log system properties.
     */
    private static void logSystemProperties() {

        // Logs every system property and every environment variable at info level. loadPlatform
        // calls this after applying the JNLP properties, so the log shows the values the platform
        // starts with.
        logger.info("\nSystem.getProperties():");
        Properties properties = System.getProperties();
        Enumeration<?> propertyNames = properties.propertyNames();
        while (propertyNames.hasMoreElements()) {
            String propertyName = (String) propertyNames.nextElement();
            logger.info(propertyName + "=" + properties.getProperty(propertyName));
        }

        logger.info("\nSystem.getenv():");
        Map<String, String> environment = System.getenv();
        for (Map.Entry<String, String> entry : environment.entrySet()) {
            logger.info(entry.getKey() + '=' + entry.getValue());
        }
    }
    
    /**
     * Replaces the class path jars that the IDE projects config names with paths from local
     * projects and from the maven repository, changing the given list in place. Any failure is
     * logged and makes the method return false. A count of removed jars that differs from the
     * configured project count is also a failure.
     */
    private static boolean addSnapshotJars(List<URL> classPath) {
        try {
            // quoteReplacement escapes the separator so a backslash is taken literally by
            // replaceAll below instead of as an escape in the replacement string.
            String fileSeparator = Matcher.quoteReplacement(File.separator);
            // update class path to include the SNAPSHOTs from external projects
            IdeProjectsConfig ideProjectsConfig = IdeProjectsLoader.loadIdeProjectsConfig(classPath);
            String ideProjectsBasePath = ideProjectsConfig.getIdeProjectsBasePath();
            String mavenRepositoryBasePath = ideProjectsConfig.getMavenBaseRepositoryPath();
            Map<String, String> projectJarsPaths = ideProjectsConfig.getIdeProjectPaths();
            Map<String, String> mavenSnapshotsPaths = ideProjectsConfig.getMavenRepositoryPaths();
            ideProjectsConfig.getAllProjectNames();

            int found = 0;
            int projectsCount = ideProjectsConfig.countProjects();

            // One trailing backslash and then one trailing slash are stripped from each base path,
            // so joining with a separator does not double it. For example, "C:\ide\" becomes
            // "C:\ide".
            if (ideProjectsBasePath.endsWith("\\")) {
                ideProjectsBasePath = ideProjectsBasePath.substring(0, ideProjectsBasePath.length() - 1);
            }
            if (ideProjectsBasePath.endsWith("/")) {
                ideProjectsBasePath = ideProjectsBasePath.substring(0, ideProjectsBasePath.length() - 1);
            }
            if (mavenRepositoryBasePath.endsWith("\\")) {
                mavenRepositoryBasePath = mavenRepositoryBasePath.substring(0, mavenRepositoryBasePath.length() - 1);
            }
            if (mavenRepositoryBasePath.endsWith("/")) {
                mavenRepositoryBasePath = mavenRepositoryBasePath.substring(0, mavenRepositoryBasePath.length() - 1);
            }

            //find and remove snapshot jars
            Iterator<URL> classPathItr = classPath.iterator();
            while (classPathItr.hasNext()) {
                URL url = classPathItr.next();
                String path = url.getPath();
                // The jar name is the text after the last slash of the URL path, so "a/b/x.jar"
                // gives "x.jar". A path without a slash gives index -1 + 1 = 0, which means the
                // whole path.
                int begIndex = path.lastIndexOf("/") + 1;
                String jarFileName = path.substring(begIndex, path.length());
                boolean contains = ideProjectsConfig.containsProject(jarFileName);
                if (contains) {
                    found++;
                    // Removing through the iterator allows the list to change during the loop
                    // without a ConcurrentModificationException.
                    classPathItr.remove();
                }
            }

            if (projectJarsPaths != null) {
                for (String path : projectJarsPaths.values()) {
                    //combine base path and relative path using the system dependent separator
                    String localProjectPath = ideProjectsBasePath + fileSeparator + path;
                    // Forward slashes in the configured relative path become the platform
                    // separator. For example, base "C:\ide" plus "proj/target/classes" gives
                    // "C:\ide\proj\target\classes".
                    localProjectPath = localProjectPath.replaceAll("/", fileSeparator);
                    // Paths.toUri turns the local path into a file URL, which is appended after
                    // the remaining downloaded jars.
                    classPath.add(Paths.get(localProjectPath).toUri().toURL());
                }
            }
            if (mavenSnapshotsPaths != null) {
                for (String path : mavenSnapshotsPaths.values()) {
                    // combine base path and relative path using the system dependent separator
                    String dependencyPath = mavenRepositoryBasePath + fileSeparator + path;
                    dependencyPath = dependencyPath.replaceAll("/", fileSeparator);
                    classPath.add(Paths.get(dependencyPath).toUri().toURL());
                }
            }
            // Each matched jar counts once, so duplicate jar names count twice. Any total other
            // than the number of configured projects fails the replacement, and loadPlatform then
            // stops.
            if (found != projectsCount) {
                String msg = "Not all snapshot jars have been replaced by the IDE projects and by maven local repository jars, check the: ide-projects.properties file.";
                throw new IllegalStateException(msg);
            }
            
            logger.debug("\n");
            for (URL url : classPath) {
                logger.debug("snapshot class path: " + url.toString());
            }
            logger.debug("\n");
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Unload platform if it was loaded.
     */
    public static void unloadPlatform() {
        // Does nothing when no platform is loaded. Nulling the field is what isPlatformLoaded
        // reports, and System.gc asks the JVM to collect the closed loader's classes once nothing
        // references them.
        if (classLoader != null) {
            try {
                // unload platform
                classLoader.close();
                classLoader = null;
                System.gc();
            } catch (Throwable e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Check if platform is loaded.
     * 
     * @return <code>true</code> if platform is loaded
     */
    public static boolean isPlatformLoaded() {
        // A platform counts as loaded exactly while the static class loader is set.
        return (classLoader != null) ? true : false;
    }

    /**
     * Load platform.
     * 
     * @param platformEnvironment The platform environment
     * @param controller The controller
     * @param callback The callback
     */
    private static void loadPlatform(final PlatformEnvironment platformEnvironment, final ILoginDialogController controller, final ProcessCallback callback) throws Exception {

        // always called from a background thread

        callback.onStart();

        // first, get the launch mode for the current environment
        LaunchMode environmentModule = null;
        // A failed conversion is only logged and is then treated like a missing mode, which ends
        // the load through onFailure without a dialog message.
        try {
            environmentModule = EnvironmentConverter.toEnvironmentModule(platformEnvironment);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        if (environmentModule == null) {
            logger.error("Cannot initialize platform, environmentModule is null");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
 
        IPlatformAuthorizationController authorizationController = controller.getPlatformAuthorizationController();
        if(authorizationController != null) {
            authorizationController.getPlatformEnvironment();
        }
        // list all available files for the environment
        
        List<URL> classPath = DownloadDirectories.listFileUrls(environmentModule);
        
        // Boolean.getBoolean reads the system property standalone.useLocalProjects; only when it
        // is "true" are snapshot jars replaced.
        if (Boolean.getBoolean("standalone.useLocalProjects")) {
            boolean ok = addSnapshotJars(classPath);
            if (!ok) {
                System.out.println("Cannot initialize.");
                controller.addErrorMessage("platform.cannot.be.initialized");
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }

        Map<String, String> jnlpProperties = null;
        String mainClass = null;

        // The JNLP file is read from the newest installed version directory of the module. A
        // missing directory or file name ends the load with an exception, which launchPlatform
        // reports through onFailure.
        Path installDir = DownloadDirectories.findLatestVersionDir(environmentModule);
        String jnlpFileName = environmentModule.getJnlpFileName();

        if (!ObjectUtils.isNullOrEmpty(installDir) && !ObjectUtils.isNullOrEmpty(jnlpFileName)) {
            // valid installDir found and valid name for JNLP file, going to read it
              
            Path jnlpFilePath = installDir.resolve(jnlpFileName);
            String jnlpUrl = "file:///" + jnlpFilePath.toString();
            JNLPObject jnlpObject = new JNLPObject(jnlpUrl);
            boolean downloadAndParse = jnlpObject.downloadAndParse(1);
            if (downloadAndParse) {
                throw new RuntimeException("Cannot parse local JNLP file");
            }
            // The JNLP resources become system properties below, and the main class names the
            // entry point that is loaded through the new class loader.
            jnlpProperties = jnlpObject.getResources();
            mainClass = jnlpObject.getMainClass();
        } else {
            // no JNLP file found
            throw new RuntimeException("Cannot get JNLP properties from local JNLP file");
        }

        // A JNLP file that yields no properties or no main class aborts the load before any system
        // property or class loader is changed.
        if (jnlpProperties == null || jnlpProperties.isEmpty()) {
            throw new RuntimeException("Cannot get JNLP properties from local JNLP file");
        }

        // check main class
        if (mainClass == null || mainClass.isEmpty()) {
            throw new RuntimeException("Main class is absent");
        }
        
        // if any old platform properties are present, they should be removed before updating the current properties
        if(platformProperties != null) {
            // Keys set by the previous load are removed first, so keys absent from the new JNLP
            // file do not carry over from another environment.
            Set<String> properties = platformProperties.keySet();
            for (String property : properties) {
                System.getProperties().remove(property);
            }
        }
        
        // store current map for next use to remove these properties
        platformProperties = jnlpProperties;
        // update System properties
        System.getProperties().putAll(jnlpProperties);
        
        logSystemProperties();
        
        // current class loader
        if (classLoader != null) {
            try {
                // The previous loader is closed before it is replaced. A failure to close is only
                // logged, so loading continues.
                classLoader.close();
            } catch (Throwable e) {
                logger.error(e.getMessage(), e);
            }
        }

        // create class loader with the listed files
        classLoader = new URLClassLoader(classPath.toArray(new URL[classPath.size()]));

        // This launcher thread's context class loader is set so that platform code resolving
        // classes or resources through it sees the platform class path.
        Thread.currentThread().setContextClassLoader(classLoader);

        // load main class
        Class<?> launcherClass = classLoader.loadClass(mainClass);

        // get main method
        Method mainMethod = launcherClass.getMethod("main", new Class[] { String[].class });
        
        // test for existence of the method
        Method platformController = launcherClass.getMethod("getPlatformAuthorizationController");
        
        // main is invoked with a null target, so it must be static; otherwise the load ends with
        // an exception.
        boolean mainPublic = Modifier.isPublic(mainMethod.getModifiers());
        boolean mainStatic = Modifier.isStatic(mainMethod.getModifiers());

        // check visibility and modifiers
        if (mainPublic && mainStatic) {
            
            // invoke static method
            String installationVersion = "standalone_installation_version=" + InstallationVersion.installationVersion;
            // main receives two arguments: a marker string and "standalone_installation_version="
            // followed by the launcher's installation version.
            String[] params = new String[] { "standalone_installation", installationVersion };
            mainMethod.invoke(null, new Object[] { params });
            
            // get handler for authorization controller
            platformController = launcherClass.getMethod("getPlatformAuthorizationController");
            // The static getter is called only after main has run, and its result is cast to the
            // dialog's interface. If the result does not implement that interface, the
            // ClassCastException is reported as "platform.cannot.be.initialized".
            Object platformAuthorizationHandler = platformController.invoke(null);
            IPlatformAuthorizationController platformAuthorizationController = (IPlatformAuthorizationController) platformAuthorizationHandler;
            
            // inject dialog controller into the platform
            platformAuthorizationController.setLoginDialogController(controller);
            
            // The controllers are linked both ways. WikiDialogListener later compares the stored
            // platform controller with the selected environment to decide whether a reload is
            // needed.
            controller.setPlatformAuthorizationController(platformAuthorizationController);
            
            String jnlpUrl = platformEnvironment.getJnlpUrl();
            // The JNLP URL passed on comes from the environment, not from the local file read
            // above.
            PlatformControllerUtil.setJnlpUrl(jnlpUrl, platformAuthorizationController);
            
            // initialize runs after both links are set, and onSuccess is called only after it
            // returns.
            platformAuthorizationController.initialize();

            // finalize
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            throw new Exception("Method main is not 'public static'.");
        }
    }
}
