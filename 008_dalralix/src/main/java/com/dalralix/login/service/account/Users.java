package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Everything users.xml holds: the users per environment, the last logins, the device id and the
 * disclaimer.
 */
public class Users {
    private final Map<PlatformEnvironment, List<UserBean>> users = new EnumMap<PlatformEnvironment, List<UserBean>>(PlatformEnvironment.class);
    private LastLoginBean lastLoginBean;
    private DeviceIDBean deviceIDBean;
    private DisclaimerBean disclaimerBean = new DisclaimerBean();

    public Map<PlatformEnvironment, List<UserBean>> getUsers() {
        return users;
    }

    public void addUser(UserBean user) {
        List<UserBean> list = users.get(user.getPlatformEnvironment());
        if (list == null) {
            list = new ArrayList<UserBean>();
            users.put(user.getPlatformEnvironment(), list);
        }
        list.add(user);
    }

    public UserBean getUser(PlatformEnvironment platformEnvironment, String userName) {
        List<UserBean> list = users.get(platformEnvironment);
        if (list != null && userName != null) {
            for (UserBean user : list) {
                if (userName.equalsIgnoreCase(user.getUserName())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * The user's profiles in the environment and its beta twin (DEMO and DEMO_3, LIVE and LIVE_3).
     */
    public List<UserBean> getUsersWithCompatibleEnvironments(PlatformEnvironment platformEnvironment, String userName) {
        List<UserBean> result = new ArrayList<UserBean>();
        for (PlatformEnvironment environment : PlatformEnvironment.values()) {
            if (family(environment) == family(platformEnvironment)) {
                UserBean user = getUser(environment, userName);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    private static PlatformEnvironment family(PlatformEnvironment environment) {
        if (environment == PlatformEnvironment.DEMO_3) {
            return PlatformEnvironment.DEMO;
        }
        if (environment == PlatformEnvironment.LIVE_3) {
            return PlatformEnvironment.LIVE;
        }
        return environment;
    }

    public LastLoginBean getLastLoginBean() {
        return lastLoginBean;
    }

    public void setLastLoginBean(LastLoginBean lastLoginBean) {
        this.lastLoginBean = lastLoginBean;
    }

    public DeviceIDBean getDeviceIDBean() {
        return deviceIDBean;
    }

    public void setDeviceIDBean(DeviceIDBean deviceIDBean) {
        this.deviceIDBean = deviceIDBean;
    }

    public boolean isDeviceIdExists() {
        return deviceIDBean != null && !deviceIDBean.isEmpty();
    }

    public DisclaimerBean getDisclaimerBean() {
        return disclaimerBean;
    }

    public void setDisclaimerBean(DisclaimerBean disclaimerBean) {
        this.disclaimerBean = disclaimerBean;
    }
}
