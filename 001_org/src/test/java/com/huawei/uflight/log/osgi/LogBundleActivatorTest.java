package com.huawei.uflight.log.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.uflight.appmanager.api.DeploymentMode;
import com.huawei.uflight.appmanager.api.IAppManager;
import com.huawei.uflight.appmanager.standin.AppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Slf4jLogImpl;
import org.apache.felix.framework.Felix;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogConfiguratorMgr;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Runs the bundle activator in a real OSGi framework, with the app manager stand-in registered as
 * the IAppManager service. The working directory is target/test-run.
 */
public class LogBundleActivatorTest
{
    private static final String IMAP = System.getenv("IMAP_ROOT");

    private Felix felix;

    private BundleContext context;

    private ServiceRegistration<?> registration;

    private final LogBundleActivator activator = new LogBundleActivator();

    @Before
    public void startFramework() throws Exception
    {
        Map<String, String> config = new HashMap<>();
        config.put("org.osgi.framework.storage", "felix-cache");
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        felix = new Felix(config);
        felix.start();
        context = felix.getBundleContext();
        LogManager.resetConfiguration();
        new File("logs/a1/a1.log").delete();
        write("apps/a1/conf/log4j.properties", "log4j.logger.a1=INFO, A1\n"
            + "log4j.appender.A1=org.apache.log4j.FileAppender\n"
            + "log4j.appender.A1.File=somewhere/a1.log\n"
            + "log4j.appender.A1.layout=org.apache.log4j.PatternLayout\n"
            + "log4j.appender.A1.layout.ConversionPattern=%m%n\n");
    }

    private static void writeCoreConfig(final String appender) throws IOException
    {
        write("conf/log4j.properties", "log4j.rootLogger=INFO, " + appender + "\n"
            + "log4j.appender." + appender + "=org.apache.log4j.FileAppender\n"
            + "log4j.appender." + appender + ".File=somewhere/core.log\n"
            + "log4j.appender." + appender + ".layout=org.apache.log4j.PatternLayout\n");
    }

    @After
    public void stopFramework() throws Exception
    {
        felix.stop();
        felix.waitForStop(5000);
        System.clearProperty("instanceName");
    }

    @Test
    public void startLoadsCoreConfigAndFollowsAppsThroughTheAppManager() throws Exception
    {
        writeCoreConfig("R");
        AppManager manager = register(new AppManager(false, DeploymentMode.independent));
        activator.start(context);
        assertEquals("./logs/uflight/core.log", fileOf(Logger.getRootLogger(), "R"));

        assertEquals("a1 started from " + new File("apps/a1").getAbsolutePath(),
            manager.startApp("a1", "apps/a1"));
        Logger app = Logger.getLogger("a1");
        assertEquals("./logs/a1/a1.log", fileOf(app, "A1"));
        assertEquals("./logs/uflight/core.log", fileOf(Logger.getRootLogger(), "R"));
        app.info("hello from a1");
        assertEquals("hello from a1\n", new String(Files.readAllBytes(new File("logs/a1/a1.log").toPath())));

        manager.stopApp("a1");
        assertEquals(Level.OFF, app.getLevel());
        assertNull(app.getAppender("A1"));

        // Once the bundle stops, its listener is gone: the app's configuration is no longer added.
        activator.stop(context);
        manager.startApp("a1", "apps/a1");
        assertNull(app.getAppender("A1"));
    }

    @Test
    public void appsThatNameTheirAppendersAlikeLogToTheirOwnFiles() throws Exception
    {
        writeCoreConfig("S");
        write("apps/a2/conf/log4j.properties", "log4j.logger.a2=INFO, A1\n"
            + "log4j.appender.A1=org.apache.log4j.FileAppender\n"
            + "log4j.appender.A1.File=somewhere/a2.log\n"
            + "log4j.appender.A1.layout=org.apache.log4j.PatternLayout\n");
        AppManager manager = register(new AppManager(false, DeploymentMode.independent));
        activator.start(context);
        manager.startApp("a1", "apps/a1");
        manager.startApp("a2", "apps/a2");
        assertEquals("./logs/a2/a2.log", fileOf(Logger.getLogger("a2"), "A1"));
        activator.stop(context);
    }

    @Test
    public void appLogsAreLaidOutPerDeploymentMode() throws Exception
    {
        writeCoreConfig("C");
        register(new AppManager(false, DeploymentMode.centralized));
        System.setProperty("instanceName", "frame_uflight_server");
        activator.start(context);
        assertEquals(IMAP + "/var/logs/Develop/uflight/core.log", fileOf(Logger.getRootLogger(), "C"));
        assertEquals(IMAP + "/var/logs/Develop/uflight/a1/x.log", rewritten("a1"));
        System.setProperty("instanceName", "node1");
        assertEquals(IMAP + "/var/logs/Develop/uflight_node1/x.log", rewritten("WEB_APP"));
        assertEquals(IMAP + "/var/logs/Develop/uflight_node1/a1/x.log", rewritten("a1"));
        activator.stop(context);

        registration.unregister();
        register(new AppManager(true, DeploymentMode.independent));
        activator.start(context);
        assertEquals("./logs/x.log", rewritten("a1"));
        activator.stop(context);
    }

    @Test
    public void commonsLoggingGoesToSlf4jUntilTheBundleStops() throws Exception
    {
        System.setProperty(LogFactory.class.getName().replace("Factory", ""), Slf4jLogImpl.class.getName());
        writeCoreConfig("J");
        register(new AppManager(false, DeploymentMode.independent));
        activator.start(context);
        StringWriter out = new StringWriter();
        Logger.getLogger("jcl").addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));

        Log log = LogFactory.getLog("jcl");
        assertTrue(log instanceof Slf4jLogImpl);
        log.fatal("down");
        log.debug("hidden");
        assertEquals("ERROR down\n", out.toString());

        activator.stop(context);
        assertNotSame(log, LogFactory.getLog("jcl"));
    }

    private AppManager register(final AppManager manager)
    {
        registration = context.registerService(IAppManager.class.getName(), manager, null);
        return manager;
    }

    private static String rewritten(final String appName)
    {
        Properties props = new Properties();
        props.setProperty("log4j.appender.X.File", "logs/x.log");
        LogConfiguratorMgr.addConfigure(appName, props);
        return props.getProperty("log4j.appender.X.File");
    }

    private static String fileOf(final Logger logger, final String appender)
    {
        return ((FileAppender) logger.getAppender(appender)).getFile();
    }

    private static void write(final String path, final String text) throws IOException
    {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file))
        {
            w.write(text);
        }
    }
}
