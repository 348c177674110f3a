/*
 * Window listener that, on closing, saves the login dialog's settings and mode and then ends the
 * JVM, unless the update listener reports an update in progress.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.settings.CurrentLoginFormSettins;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloseListener extends WindowAdapter
{
    
	private ILoginDialogController dialogController;
	
    public WindowCloseListener(final ILoginDialogController dialogController)
    {
    	super();
    	this.dialogController = dialogController;
    }
    
	@Override
	public final void windowClosing(WindowEvent we)
	{
		// While the update listener's flag is set, nothing is saved and the application keeps running
		if (UpdateManager.instance.getUpdateListener().getInProgressFlag().get())
		{
			return;
		}
		final LoginDialogBean loginDialogBean = dialogController.getLoginDialogBean();
		final LoginDialogMode loginDialogMode = dialogController.getLoginDialogMode();
		// Saving must come before System.exit, which does not return; a fresh settings object
		// writes the current bean and mode.
		final CurrentLoginFormSettins loginFormSettins = new CurrentLoginFormSettins();
        loginFormSettins.saveProperties(loginDialogBean, loginDialogMode);
		
		System.exit(0);
	}
	
}
