// Stand-in for the host platform's com.huawei.uflight.appmanager.api.IAppStateChanageListener:
// called before and after an app changes state.
package com.huawei.uflight.appmanager.api;

public interface IAppStateChanageListener
{
    void preStateChanged(AppEntity app, AppEntity.AppState oldState, AppEntity.AppState newState);

    void postStateChanged(AppEntity app, AppEntity.AppState oldState, AppEntity.AppState newState);
}
