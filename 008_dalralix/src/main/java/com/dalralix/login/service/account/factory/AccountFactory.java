/*
 * Builds an account service backed by the local XML users file, wiring one reader and one writer
 * to it. Each storage object gets a back-reference to the service before init runs, because
 * reading and writing ask the service for its id and its name-encoding setting.
 */
package com.dalralix.login.service.account.factory;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.service.account.AccountService;
import com.dalralix.login.service.account.storage.api.IAccountReader;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.service.account.storage.api.IAccountWriter;
import com.dalralix.login.service.account.storage.impl.XMLAccountReader;
import com.dalralix.login.service.account.storage.impl.XMLAccountWriter;

public class AccountFactory {

	public static IAccountService createAccountServiceBasedOnLocalXMLStorage(ILoginDialogController loginDialogController) {
		IAccountReader accountReader = new XMLAccountReader();
		IAccountWriter accountWriter = new XMLAccountWriter();
		AccountService accountService = new AccountService(accountReader, accountWriter, loginDialogController);
		accountReader.setAccountService(accountService);
		accountWriter.setAccountService(accountService);
		accountService.init();
		return accountService;
	}
	
}
