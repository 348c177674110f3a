// Stand-in for the host platform's app manager bundle: registers the stand-in IAppManager service,
// also as Felix shell commands (startApp, stopApp, listApps).
package com.huawei.uflight.appmanager.standin;

import com.huawei.uflight.appmanager.api.DeploymentMode;
import com.huawei.uflight.appmanager.api.IAppManager;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class AppManagerActivator implements BundleActivator
{
    @Override
    public void start(final BundleContext context)
    {
        String mode = context.getProperty("uflight.deploymentMode");
        AppManager manager = new AppManager(Boolean.parseBoolean(context.getProperty("uflight.debugMode")),
            DeploymentMode.valueOf(mode == null ? "independent" : mode));
        Hashtable<String, Object> props = new Hashtable<>();
        props.put("osgi.command.scope", "app");
        props.put("osgi.command.function", new String[] {"startApp", "stopApp", "listApps"});
        context.registerService(IAppManager.class.getName(), manager, props);
    }

    @Override
    public void stop(final BundleContext context)
    {
        // the framework unregisters the service
    }
}
