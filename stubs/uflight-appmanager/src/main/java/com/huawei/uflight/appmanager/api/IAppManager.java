// Stand-in for the host platform's com.huawei.uflight.appmanager.api.IAppManager service, with the
// members 001_org calls.
package com.huawei.uflight.appmanager.api;

public interface IAppManager
{
    /**
     * appNames limits the apps the listener hears about; an empty array means every app.
     */
    void addAppStateChangeListener(IAppStateChanageListener listener, String[] appNames);

    void removeAppStateChangeListener(IAppStateChanageListener listener, String[] appNames);

    boolean isDebugMode();

    DeploymentMode getDeploymentMode();
}
