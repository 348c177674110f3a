package com.dalralix.login.service.account.storage.api;

import com.dalralix.login.service.account.Users;

public interface IAccountReader {
    Users read() throws Exception;

    void setAccountService(IAccountService accountService);
}
