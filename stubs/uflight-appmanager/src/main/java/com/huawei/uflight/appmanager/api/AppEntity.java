// Stand-in for the host platform's com.huawei.uflight.appmanager.api.AppEntity: an app as the app
// manager hands it to state listeners, by name and install path.
package com.huawei.uflight.appmanager.api;

public class AppEntity
{
    public enum AppState
    {
        started, stoped
    }

    private final String appName;

    private final String appPath;

    public AppEntity(final String appName, final String appPath)
    {
        this.appName = appName;
        this.appPath = appPath;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppPath()
    {
        return appPath;
    }
}
