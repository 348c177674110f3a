/*
 * Adds and removes per-application log4j configurations as applications change state, keyed by the
 * application name and pointing at conf/log4j.properties under the application path.
 */
package com.huawei.uflight.log.osgi;

import com.huawei.uflight.appmanager.api.AppEntity;
import com.huawei.uflight.appmanager.api.IAppStateChanageListener;

import java.io.File;

import org.apache.log4j.LogConfiguratorMgr;

public class AppStateChangeListerner implements IAppStateChanageListener
{

    @Override
    public void preStateChanged(final AppEntity app, final AppEntity.AppState oldState,
        final AppEntity.AppState newState)
    {
        // Only a transition to started adds a configuration, and this happens just before the
        // state changes.
        if (newState == AppEntity.AppState.started)
        {
            LogConfiguratorMgr.addConfigure(app.getAppName(),
                app.getAppPath() + File.separator + LogBundleActivator.LOG_CONFIG_FILE);
        }
    }

    @Override
    public void postStateChanged(final AppEntity app, final AppEntity.AppState oldState,
        final AppEntity.AppState newState)
    {
        // Removal happens after the change, and only for the stopped state; it uses the same name
        // and path that were added.
        if (newState == AppEntity.AppState.stoped)
        {
            LogConfiguratorMgr.removeConfigure(app.getAppName(),
                app.getAppPath() + File.separator + LogBundleActivator.LOG_CONFIG_FILE);
        }
    }
}
