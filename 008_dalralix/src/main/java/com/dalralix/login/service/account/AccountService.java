/*
 * Stores saved login profiles per platform environment, reading them through an IAccountReader and
 * writing them through an IAccountWriter. init must run first: it sets id, moving an existing
 * users file from the id given by NetworkUtil.getId to the one from getNewId when migration is
 * needed, and then loads or creates the device ID kept with the users. Most public methods share
 * one pattern: adjust the environment to the login dialog's current choice, load the users, change
 * a UserBean or the LastLoginBean, save, and return a boolean or null instead of throwing. String
 * overloads convert with PlatformEnvironment.fromValue and delegate.
 */
package com.dalralix.login.service.account;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.storage.api.IAccountReader;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.service.account.storage.api.IAccountWriter;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.login.utils.NetworkUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountService implements IAccountService {

    private static Logger LOGGER = LoggerFactory.getLogger(AccountService.class);

    public static final String TIMESTUMP_FILE_NAME = "timestamp";
    public static final String USERS_FILE_NAME = "users.xml";

    private final IAccountReader accountReader;
    private final IAccountWriter accountWriter;
    private final ILoginDialogController loginDialogController;

    /**
     * Set only by init, either read from the stored users or generated and saved there; stays null
     * before init or if that step fails.
     */
    private DeviceIDBean deviceIDBean;

    /**
     * Set only by init; can stay null if NetworkUtil throws before an assignment.
     */
    private String id;

    public AccountService(final IAccountReader accountReader, final IAccountWriter accountWriter,
            final ILoginDialogController loginDialogController) {
        this.accountReader = accountReader;
        this.accountWriter = accountWriter;
        this.loginDialogController = loginDialogController;
    }

    /**
     * The two steps have separate try blocks, so a failure while choosing the id still lets the
     * device ID be loaded or created.
     */
    public void init() {
        try {
            boolean migrationRequired = false;
            // Migration happens only when a users file exists but the timestamp file does not;
            // every other case, including a first run with no users file, takes the new id
            // directly.
            if (UsersStorageUtils.isUsersFileExists() && !NetworkUtil.isTimeStampFileExists()) {
                migrationRequired = true;
            }
            if (migrationRequired) {
                // read the existing users with the old id, then write them back with the new one
                id = NetworkUtil.getId();
                // The load has to happen while id still holds the old value, and the save only
                // after it is switched.
                Users users = loadUsers();
                id = NetworkUtil.getNewId();
                saveUsers(users);
            } else {
                id = NetworkUtil.getNewId();
            }
        } catch (Exception e) {
            // If this fires mid-migration, id may be left at the old value or still null.
            LOGGER.error(e.getMessage(), e);
        }
        try {
            Users users;
            // loadUsers never returns null, so isDeviceIdExists can be called on its result
            // directly.
            if (!(users = loadUsers()).isDeviceIdExists()) {
                // A device ID is generated only when the stored users lack one, and it is saved
                // right away so later runs read the same value back.
                deviceIDBean = NetworkUtil.getDeviceIDBean();
                users.setDeviceIDBean(deviceIDBean);
                saveUsers(users);
            } else {
                deviceIDBean = users.getDeviceIDBean();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void saveUsers(Users users) throws Exception {
        accountWriter.write(users);
    }

    @Override
    public Users loadUsers() {
        Users users = null;
        try {
            users = accountReader.read();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (users == null) {
            users = new Users();
        }
        return users;
    }

    @Override
    public UserBean getLastLoggedInUserAsRememberMe(PlatformEnvironment platformEnvironment) {
        UserBean result = null;
        try {
            platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
            Users users = accountReader.read();
            LastLoginBean lastLogin = users.getLastLoginBean();
            if (lastLogin == null) {
                return null;
            }
            String userName = lastLogin.getUserName(platformEnvironment);
            if (userName == null || userName.isEmpty()) {
                return result;
            }
            UserBean user = users.getUser(platformEnvironment, userName);
            if (user != null) {
                // A profile is returned only when auto-login is possible; otherwise result stays
                // null.
                if (user.isAutoLoginAsRememberMePossible()) {
                    result = user;
                } else {
                    Boolean tokenSuccessfullyDecoded = user.isTokenSuccessfullyDecoded();
                    // Only an explicit FALSE triggers deletion; a null decode flag leaves the
                    // token in place. deleteRememberMeToken also clears the paired DEMO/DEMO_3 or
                    // LIVE/LIVE_3 profile.
                    if (tokenSuccessfullyDecoded != null && !tokenSuccessfullyDecoded) {
                        deleteRememberMeToken(platformEnvironment, userName);
                    }
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public UserBean getLastLoggedInUser(PlatformEnvironment platformEnvironment) {
        UserBean result = null;
        try {
            platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
            Users users = accountReader.read();
            LastLoginBean lastLogin = users.getLastLoginBean();
            if (lastLogin == null) {
                return null;
            }
            String userName = lastLogin.getUserName(platformEnvironment);
            if (userName == null || userName.isEmpty()) {
                return result;
            }
            result = users.getUser(platformEnvironment, userName);
            // When a last-login name has no stored profile, a bean holding only the environment
            // and name is returned instead of null.
            if (result == null) {
                result = new UserBean(platformEnvironment, userName);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public boolean isRememberMeAuthorizationPossible(String userName, String platformEnvironmentStr) {
        return isRememberMeAuthorizationPossible(userName, PlatformEnvironment.fromValue(platformEnvironmentStr));
    }

    @Override
    public boolean isRememberMeAuthorizationPossible(String userName, PlatformEnvironment platformEnvironment) {
        boolean result = false;
        platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
        try {
            if (userName != null) {
                userName = userName.trim();
            }
            Users users = accountReader.read();
            if (userName == null || userName.isEmpty()) {
                return result;
            }
            UserBean user = users.getUser(platformEnvironment, userName);
            if (user != null) {
                try {
                    Boolean tokenSuccessfullyDecoded = user.isTokenSuccessfullyDecoded();
                    // A token that failed to decode is cleared from every compatible-environment
                    // profile of this user before saving. The inner try lets the result below
                    // still be computed if that save fails.
                    if (tokenSuccessfullyDecoded != null && !tokenSuccessfullyDecoded) {
                        for (UserBean profile : users.getUsersWithCompatibleEnvironments(platformEnvironment, userName)) {
                            profile.setRememberMeToken(null);
                        }
                        saveUsers(users);
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                // Evaluated after any clearing above, on the same in-memory bean.
                result = user.isAutoLoginAsRememberMePossible();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public UserBean getUserBean(String userName, String platformEnvironmentStr) {
        return getUserBean(userName, PlatformEnvironment.fromValue(platformEnvironmentStr));
    }

    @Override
    public UserBean getUserBean(String userName, PlatformEnvironment platformEnvironment) {
        UserBean user = null;
        platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
        try {
            if (userName != null) {
                userName = userName.trim();
            }
            Users users = accountReader.read();
            user = users.getUser(platformEnvironment, userName);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return user;
    }

    @Override
    public boolean saveAuthorizedUser(String platformEnvironmentStr, String userName) {
        return saveAuthorizedUser(PlatformEnvironment.fromValue(platformEnvironmentStr), userName);
    }

    @Override
    public boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName) {
        boolean result = false;
        try {
            platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
            if (userName != null) {
                userName = userName.trim();
            }
            if (userName == null || userName.isEmpty()) {
                throw new IllegalArgumentException("The user name is empty");
            }
            Users users = loadUsers();
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean == null) {
                users.setLastLoginBean(new LastLoginBean(platformEnvironment, userName));
            } else {
                lastLoginBean.add(platformEnvironment, userName);
            }
            saveUsers(users);
            result = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public boolean saveAuthorizedUser(String platformEnvironmentStr, String userName, boolean rememberMe, String rememberMeToken, int passwordLength) {
        return saveAuthorizedUser(PlatformEnvironment.fromValue(platformEnvironmentStr), userName, rememberMe, rememberMeToken, passwordLength);
    }

    @Override
    public boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken, int passwordLength) {
        boolean result = false;
        platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
        try {
            if (userName != null) {
                userName = userName.trim();
            }
            if (userName == null || userName.isEmpty()) {
                throw new IllegalArgumentException("The user name is empty");
            }
            Users users = loadUsers();
            // Profiles for DEMO_3 are kept under DEMO and LIVE_3 under LIVE, while the last login
            // keeps the corrected environment. For example, a call with DEMO while the dialog
            // shows DEMO_3 stores the profile under DEMO and the last login under DEMO_3.
            if (platformEnvironment == PlatformEnvironment.DEMO || platformEnvironment == PlatformEnvironment.DEMO_3) {
                updateSavingUser(users, PlatformEnvironment.DEMO, userName, rememberMe, rememberMeToken, passwordLength);
            } else if (platformEnvironment == PlatformEnvironment.LIVE || platformEnvironment == PlatformEnvironment.LIVE_3) {
                updateSavingUser(users, PlatformEnvironment.LIVE, userName, rememberMe, rememberMeToken, passwordLength);
            } else {
                updateSavingUser(users, platformEnvironment, userName, rememberMe, rememberMeToken, passwordLength);
            }
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean == null) {
                users.setLastLoginBean(new LastLoginBean(platformEnvironment, userName));
            } else {
                lastLoginBean.add(platformEnvironment, userName);
            }
            saveUsers(users);
            result = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Only changes the in-memory Users; the caller saves.
     */
    private void updateSavingUser(Users users, PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken, int passwordLength) {
        UserBean user = users.getUser(platformEnvironment, userName);
        if (user == null) {
            user = new UserBean(platformEnvironment, userName, rememberMe, rememberMeToken);
            // A passwordLength of zero or below is not set on a new profile. On an existing
            // profile, it leaves the stored length unchanged.
            if (passwordLength > 0) {
                user.setPasswordLength(passwordLength);
            }
            users.addUser(user);
        } else {
            if (rememberMe) {
                user.setRememberMe(true);
                user.setRememberMeToken(rememberMeToken);
                if (passwordLength > 0) {
                    user.setPasswordLength(passwordLength);
                }
            } else {
                // Turning remember-me off clears the token but keeps the stored password length.
                user.setRememberMe(false);
                user.setRememberMeToken(null);
            }
        }
    }

    @Override
    public boolean deleteUser(String platformEnvironment, String userName) {
        return deleteUser(PlatformEnvironment.fromValue(platformEnvironment), userName);
    }

    @Override
    public boolean deleteUser(PlatformEnvironment platformEnvironment, String userName) {
        boolean result = false;
        platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
        try {
            Users users = loadUsers();
            UserBean user = users.getUser(platformEnvironment, userName);
            if (user != null) {
                user.setRememberMeToken(null);
                user.setRememberMe(false);
            }
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean != null) {
                lastLoginBean.deleteAuthorizedUser(platformEnvironment);
            }
            saveUsers(users);
            result = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public boolean deleteRememberMeToken(String platformEnvironmentStr, String userName) {
        return deleteRememberMeToken(PlatformEnvironment.fromValue(platformEnvironmentStr), userName);
    }

    @Override
    public boolean deleteRememberMeToken(PlatformEnvironment platformEnvironment, String userName) {
        boolean result = false;
        platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
        try {
            Users users = loadUsers();
            boolean changed = false;
            if (platformEnvironment == PlatformEnvironment.DEMO || platformEnvironment == PlatformEnvironment.DEMO_3) {
                // Uses |= rather than ||, so both environments of the pair are always cleared.
                changed |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.DEMO, userName);
                changed |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.DEMO_3, userName);
            } else if (platformEnvironment == PlatformEnvironment.LIVE || platformEnvironment == PlatformEnvironment.LIVE_3) {
                changed |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.LIVE, userName);
                changed |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.LIVE_3, userName);
            } else {
                changed |= deleteRememberMeTokenFromUser(users, platformEnvironment, userName);
            }
            // The file is rewritten only when at least one matching profile existed.
            if (changed) {
                saveUsers(users);
            }
            result = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns true when a profile exists, even if its token was already null.
     */
    private boolean deleteRememberMeTokenFromUser(Users users, PlatformEnvironment platformEnvironment, String userName) {
        boolean result = false;
        UserBean user = users.getUser(platformEnvironment, userName);
        if (user != null) {
            user.setRememberMeToken(null);
            result = true;
        }
        return result;
    }

    @Override
    public DeviceIDBean getDeviceIDBean() {
        return deviceIDBean;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * If the value cannot be converted, the original string is returned unchanged.
     */
    private String correctAndGetPlatformEnvironment(String platformEnvironmentValue) {
        String result = platformEnvironmentValue;
        try {
            result = correctAndGetPlatformEnvironment(PlatformEnvironment.fromValue(platformEnvironmentValue)).getEnvironment();
        } catch (Throwable ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Only DEMO becomes DEMO_3, and LIVE becomes LIVE_3, and only when the login dialog currently
     * shows that variant; other inputs pass through. For example, LIVE with the dialog on DEMO_3
     * stays LIVE. If the dialog bean cannot be read, the input is returned.
     */
    private PlatformEnvironment correctAndGetPlatformEnvironment(PlatformEnvironment platformEnvironment) {
        PlatformEnvironment result = platformEnvironment;
        try {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment current = loginDialogBean.getPlatformEnvironment();
            if (platformEnvironment == PlatformEnvironment.DEMO) {
                if (current == PlatformEnvironment.DEMO_3) {
                    result = current;
                }
            } else if (platformEnvironment == PlatformEnvironment.LIVE) {
                if (current == PlatformEnvironment.LIVE_3) {
                    result = current;
                }
            }
        } catch (Throwable ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        return result;
    }

    @Override
    public boolean isRememberMeSupported() {
        if (deviceIDBean == null || deviceIDBean.isEmpty()) {
            LOGGER.error("The RememberMe functionality cannot be used, cannot generate the DEVICE_ID");
        }
        if (id == null || id.isEmpty()) {
            LOGGER.error("The RememberMe functionality cannot be used, cannot generate the device_id");
        }
        return deviceIDBean != null && !deviceIDBean.isEmpty() && id != null && !id.isEmpty();
    }

    @Override
    public boolean encodeUserNames() {
        return true;
    }
}
