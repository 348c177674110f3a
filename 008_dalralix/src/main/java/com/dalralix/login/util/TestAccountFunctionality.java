/*
 * Manually exercises the local-XML account service in three phases: save a set of users, reload
 * and print them, then save an authorized user and reload that entry. Each phase has its own try
 * block, so a failure is printed and the next phase still runs against whatever the storage then
 * holds.
 */
package com.dalralix.login.util;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.LastLoginBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.factory.AccountFactory;
import com.dalralix.login.service.account.storage.api.IAccountService;

import java.util.List;
import java.util.Map;

public class TestAccountFunctionality {

    public static void main(String[] args) {
        // The null argument is passed to the factory as is.
        IAccountService accountService = AccountFactory.createAccountServiceBasedOnLocalXMLStorage(null);
        Users users = new Users();
        users.setLastLoginBean(new LastLoginBean(PlatformEnvironment.DEMO, "User 111"));
        users.addUser(new UserBean(PlatformEnvironment.DEMO, "Name1", true, "123qwe"));
        users.addUser(new UserBean(PlatformEnvironment.DEMO, "Name2", true, "456qwe"));
        // "Name2" exists under both DEMO and LIVE, so the later lookup by environment and name has
        // to pick the LIVE entry.
        users.addUser( new UserBean(PlatformEnvironment.LIVE, "Name2", true, "789zxc"));
        users.addUser( new UserBean(PlatformEnvironment.LIVE, "Name3", true, "789nnnmmm"));
        users.addUser( new UserBean(PlatformEnvironment.LIVE, "Name4", true, "789_xxx"));

        try {
            accountService.saveUsers(users);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Users usersLoaded = accountService.loadUsers();
            LastLoginBean lastLoginBean = usersLoaded.getLastLoginBean();
            // Prints every user from every list in the map, whatever its key type.
            Map<?, List<UserBean>> userMap = usersLoaded.getUsers();

            if (lastLoginBean != null) {
                System.err.println(lastLoginBean.toString());
            }

            for (List<UserBean> userList : userMap.values()) {
                for (UserBean user : userList) {
                    System.err.println(user.toString());
                }
            }

            System.err.println("------------------------------");

            // A null result, for a user that is not found, just skips the printing.
            UserBean userEvironment = usersLoaded.getUser(PlatformEnvironment.LIVE, "Name3");
            if (userEvironment != null) {
                System.err.println(userEvironment.getPlatformEnvironment());
                System.err.println(userEvironment.getUserName());
                System.err.println(userEvironment.isRememberMe());
                System.err.println(userEvironment.getRememberMeToken());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Saves LIVE "Name2" again with new values; the reload below reads storage, not the
            // in-memory Users, so the printed fields show what was actually persisted compared
            // with the first phase.
            boolean success = accountService.saveAuthorizedUser(PlatformEnvironment.LIVE, "Name2", false, "77777", 0);

            System.err.println("--------");
            System.err.println("success=" + success);

            UserBean userEvironment = accountService.loadUsers().getUser(PlatformEnvironment.LIVE, "Name2");
            if (userEvironment != null) {
                System.err.println(userEvironment.getPlatformEnvironment());
                System.err.println(userEvironment.getUserName());
                System.err.println(userEvironment.isRememberMe());
                System.err.println(userEvironment.getRememberMeToken());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
