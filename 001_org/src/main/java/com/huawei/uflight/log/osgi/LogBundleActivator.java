/*
 * Configures log4j when the bundle starts. If an app manager service is found and debug mode is
 * off, it also installs a listener that adds per-application configurations. start stores the
 * service and the listener in static fields, which getAppMgr and stop then read. stop releases
 * commons-logging factories, detaches the listener and clears both fields.
 */
package com.huawei.uflight.log.osgi;

import com.huawei.uflight.appmanager.api.IAppManager;
import com.huawei.uflight.appmanager.api.IAppStateChanageListener;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.LogConfiguratorMgr;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class LogBundleActivator implements BundleActivator
{
    /**
     * A relative path, so java.io.File resolves it against the process working directory, both
     * here and under each application path.
     */
    static final String LOG_CONFIG_FILE = "conf/log4j.properties";
    
    private static final String DEBUG_MODE="debug";

    private static Object appMgr = null;
    private static Object listerner = null;

    public static IAppManager getAppMgr()
    {
        if (null == appMgr)
        {
            // Thrown when getAppMgr is called before start has stored a service or after stop has
            // cleared it.
            throw new IllegalStateException("The AppMgr(com.huawei.uflight.appmanager.api.IAppManager)"
                + " service is not found!");
        }
        return (IAppManager) appMgr;
    }

    @Override
    public void start(final BundleContext context) throws MalformedURLException, ClassNotFoundException,
        IllegalAccessException, InstantiationException
    {
        File file = new File(LOG_CONFIG_FILE);

        ServiceReference reference = context.getServiceReference("com.huawei.uflight.appmanager.api.IAppManager");

        // Without the app manager service only the core configuration is loaded
        if (null == reference)
        {
            LogConfiguratorMgr.configure(file.toURI().toURL());
            return;
        }

        appMgr = context.getService(reference);
        if (null == appMgr)
        {
            LogConfiguratorMgr.configure(file.toURI().toURL());
            return;
        }
        
        // Boolean.valueOf yields true only for the text "true" in any case, so a missing or other
        // value counts as non-debug.
        boolean isDebugMode = Boolean.valueOf(System.getProperty(DEBUG_MODE));
        
        // In debug mode the single core configuration is loaded and no per-application listener is
        // installed.
        if(isDebugMode)
        {
            LogConfiguratorMgr.configure(file.toURI().toURL());
            return;
        }

        LogConfiguratorMgr.configure("CORE_APP", file.toURI().toURL());
        listerner = Class.forName("com.huawei.uflight.log.osgi.AppStateChangeListerner").newInstance();
        getAppMgr().addAppStateChangeListener((IAppStateChanageListener) listerner, new String[0]);
    }

    @Override
    public void stop(final BundleContext context)
    {
        // Release all log factories
        LogFactory.releaseAll();
        // listerner stays null when start returned early, so removal is skipped and getAppMgr is
        // not reached with a null service.
        if (null != listerner)
        {
            getAppMgr().removeAppStateChangeListener((IAppStateChanageListener) listerner, new String[0]);
        }
        appMgr = null;
        listerner = null;
    }
}
