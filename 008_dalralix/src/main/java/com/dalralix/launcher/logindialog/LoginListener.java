/*
 * Starts a login when the dialog's action fires. performLogin first checks the credentials. It
 * then either connects at once through the current platform authorization controller or, when that
 * controller does not match the environment chosen in the dialog, launches the platform for that
 * environment and connects from the success callback. Before connecting, the dialog is switched to
 * the state that enables cancelling; a failed check or failed launch returns it to
 * AUTHORIZATION_READY.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.files.AutoLoginHandler;
import com.dalralix.launcher.files.PlatformControllerUtil;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class LoginListener implements ActionListener
{
    
	private ILoginDialogController dialogController;
	
    public LoginListener(final ILoginDialogController dialogController)
    {
    	super();
    	this.dialogController = dialogController;
    }
    
	@Override
	public final void actionPerformed(final ActionEvent actionEvent)
	{
	    performLogin();
	}

    public final void performLogin()
    {
        final LoginDialogBean loginDialogBean = dialogController.getLoginDialogBean();
        final PlatformEnvironment expectedPlatformEnvironment = loginDialogBean.getPlatformEnvironment();
        // Captured before validation and used only on the matching path; the success callback
        // reads the controller again after the launch.
        final IPlatformAuthorizationController loginController = dialogController.getPlatformAuthorizationController();

        if (!validateCredentials())
        {
            return;
        }

        final boolean matchesEnvironment = PlatformControllerUtil.matchesEnvironment(loginController, expectedPlatformEnvironment);        
        if (!matchesEnvironment)
        {
        	StandaloneLauncher.launchPlatform(expectedPlatformEnvironment, dialogController, new ProcessCallback()
            {

				@Override
				public final void onSuccess()
                {
                    final IPlatformAuthorizationController loginController = dialogController.getPlatformAuthorizationController();
                    enableCancel();
                    loginController.connect();
                }
                
				@Override
				public final void onFailure()
                {
                    dialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                }
                
				@Override
				public final void onStart()
                {
                    // Disables every component while the launch runs; the success and failure
                    // callbacks then set the dialog state.
                    dialogController.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
                }
                
            });

        }
        else
        {
            enableCancel();
            loginController.connect();
        }
    }

    private void enableCancel()
    {
        dialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_CANCEL_ENABLE);
    }

    /**
     * Returns false and resets the dialog to AUTHORIZATION_READY when the credentials are not
     * usable. When remember-me is supported and possible for this login name and environment, only
     * a non-empty login name is needed. Otherwise both name and password must be non-empty, and a
     * fictive password is cleared first so the re-read, empty password fails the check. For
     * example, name "a" with an empty password passes only in the remember-me case.
     */
    private boolean validateCredentials()
    {
        final boolean isRememberMeSupported = AutoLoginHandler.isRememberMeSupported(dialogController);

        final LoginDialogBean loginDialogBean = dialogController.getLoginDialogBean();
        String loginName = loginDialogBean.getLoginName();
        String password = loginDialogBean.getPassword();

        boolean isAutoLogin = false;

        if (isRememberMeSupported)
        {
            final PlatformEnvironment environment = loginDialogBean.getPlatformEnvironment();
            
            if (dialogController.getAccountService().isRememberMeAuthorizationPossible(loginName, environment))
            {
                isAutoLogin = true;
            }
        }

        if (!isAutoLogin && loginDialogBean.isFictivePassword())
        {
            dialogController.setPassword("");//$NON-NLS-1$
            password = dialogController.getLoginDialogBean().getPassword();
        }

        if (!isAutoLogin)
        {
            if (loginName == null || password == null || loginName.isEmpty()
                    || password.isEmpty())
            {
                dialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                return false;
            }
        }
        else
        {
            if (loginName == null || loginName.isEmpty())
            {
                dialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                return false;
            }
        }
        
        return true;
    }
	
}
