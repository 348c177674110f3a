// Stand-in for the host platform's app manager service. It starts and stops apps on request (the
// Felix shell commands "startApp NAME PATH", "stopApp NAME" and "listApps") and tells the state
// listeners before and after each change. The debug flag and the deployment mode come from the
// settings uflight.debugMode (true/false) and uflight.deploymentMode (independent/centralized).
package com.huawei.uflight.appmanager.standin;

import com.huawei.uflight.appmanager.api.AppEntity;
import com.huawei.uflight.appmanager.api.DeploymentMode;
import com.huawei.uflight.appmanager.api.IAppManager;
import com.huawei.uflight.appmanager.api.IAppStateChanageListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManager implements IAppManager
{
    private final boolean debugMode;

    private final DeploymentMode deploymentMode;

    private final Map<IAppStateChanageListener, List<String>> listeners = new ConcurrentHashMap<>();

    private final Map<String, AppEntity> started = new ConcurrentHashMap<>();

    public AppManager(final boolean debugMode, final DeploymentMode deploymentMode)
    {
        this.debugMode = debugMode;
        this.deploymentMode = deploymentMode;
    }

    @Override
    public void addAppStateChangeListener(final IAppStateChanageListener listener, final String[] appNames)
    {
        listeners.put(listener, new CopyOnWriteArrayList<>(Arrays.asList(appNames)));
    }

    @Override
    public void removeAppStateChangeListener(final IAppStateChanageListener listener, final String[] appNames)
    {
        listeners.remove(listener);
    }

    @Override
    public boolean isDebugMode()
    {
        return debugMode;
    }

    @Override
    public DeploymentMode getDeploymentMode()
    {
        return deploymentMode;
    }

    public String startApp(final String appName, final String appPath)
    {
        if (started.containsKey(appName))
        {
            return appName + " is already started";
        }
        AppEntity app = new AppEntity(appName, new File(appPath).getAbsolutePath());
        change(app, AppEntity.AppState.stoped, AppEntity.AppState.started);
        started.put(appName, app);
        return appName + " started from " + app.getAppPath();
    }

    public String stopApp(final String appName)
    {
        AppEntity app = started.remove(appName);
        if (app == null)
        {
            return appName + " is not started";
        }
        change(app, AppEntity.AppState.started, AppEntity.AppState.stoped);
        return appName + " stopped";
    }

    public String listApps()
    {
        return String.join("\n", started.keySet());
    }

    private void change(final AppEntity app, final AppEntity.AppState from, final AppEntity.AppState to)
    {
        for (Map.Entry<IAppStateChanageListener, List<String>> e : listeners.entrySet())
        {
            if (e.getValue().isEmpty() || e.getValue().contains(app.getAppName()))
            {
                e.getKey().preStateChanged(app, from, to);
            }
        }
        for (Map.Entry<IAppStateChanageListener, List<String>> e : listeners.entrySet())
        {
            if (e.getValue().isEmpty() || e.getValue().contains(app.getAppName()))
            {
                e.getKey().postStateChanged(app, from, to);
            }
        }
    }
}
