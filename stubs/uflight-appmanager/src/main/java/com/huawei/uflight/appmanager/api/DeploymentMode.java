// Stand-in for the host platform's com.huawei.uflight.appmanager.api.DeploymentMode: 001_org's
// LogConfiguratorMgr tells "independent" from every other mode, which lays logs out centrally.
package com.huawei.uflight.appmanager.api;

public enum DeploymentMode
{
    independent, centralized
}
