package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.EnumMap;
import java.util.Map;

/**
 * The user who last logged in, per environment.
 */
public class LastLoginBean {
    private final Map<PlatformEnvironment, String> environments = new EnumMap<PlatformEnvironment, String>(PlatformEnvironment.class);

    public LastLoginBean() {
    }

    public LastLoginBean(PlatformEnvironment platformEnvironment, String userName) {
        add(platformEnvironment, userName);
    }

    public void add(PlatformEnvironment platformEnvironment, String userName) {
        environments.put(platformEnvironment, userName);
    }

    public String getUserName(PlatformEnvironment platformEnvironment) {
        return environments.get(platformEnvironment);
    }

    public void deleteAuthorizedUser(PlatformEnvironment platformEnvironment) {
        environments.remove(platformEnvironment);
    }

    public Map<PlatformEnvironment, String> getEnvironments() {
        return environments;
    }

    @Override
    public String toString() {
        return "LastLoginBean" + environments;
    }
}
