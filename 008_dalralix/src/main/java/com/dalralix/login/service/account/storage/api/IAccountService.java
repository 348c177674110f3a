package com.dalralix.login.service.account.storage.api;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;

/**
 * The stored accounts: users per environment, remember-me tokens, the device id and the disclaimer.
 */
public interface IAccountService {

    void saveUsers(Users users) throws Exception;

    Users loadUsers();

    UserBean getLastLoggedInUserAsRememberMe(PlatformEnvironment platformEnvironment);

    UserBean getLastLoggedInUser(PlatformEnvironment platformEnvironment);

    boolean isRememberMeAuthorizationPossible(String userName, String platformEnvironmentStr);

    boolean isRememberMeAuthorizationPossible(String userName, PlatformEnvironment platformEnvironment);

    UserBean getUserBean(String userName, String platformEnvironmentStr);

    UserBean getUserBean(String userName, PlatformEnvironment platformEnvironment);

    boolean saveAuthorizedUser(String platformEnvironmentStr, String userName);

    boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName);

    boolean saveAuthorizedUser(String platformEnvironmentStr, String userName, boolean rememberMe, String rememberMeToken, int passwordLength);

    boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken, int passwordLength);

    boolean deleteUser(String platformEnvironment, String userName);

    boolean deleteUser(PlatformEnvironment platformEnvironment, String userName);

    boolean deleteRememberMeToken(String platformEnvironmentStr, String userName);

    boolean deleteRememberMeToken(PlatformEnvironment platformEnvironment, String userName);

    DeviceIDBean getDeviceIDBean();

    String getId();

    boolean isRememberMeSupported();

    boolean encodeUserNames();
}
