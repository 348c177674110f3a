/*
 * Action listener that cancels an authorization in progress through the dialog controller's
 * platform authorization controller, disabling the OK button first; when no such controller exists
 * it only logs an error.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The login process cancellation listener.  
 *
 */
public class CancelLoginListener implements ActionListener
{
    
	private static final Logger logger = LoggerFactory.getLogger(CancelLoginListener.class);
	
    private ILoginDialogController dialogController;
    
    public CancelLoginListener(final ILoginDialogController dialogController)
    {
    	super();
        this.dialogController = dialogController;
    }
    
    @Override
	public void actionPerformed(final ActionEvent event)
    {
        final IPlatformAuthorizationController loginController = dialogController.getPlatformAuthorizationController();
        if (loginController != null)
        {
            // The OK button is disabled before cancel() so it cannot be pressed again while the
            // cancellation runs.
            dialogController.setEnabled(false, LoginDialogComponents.OK_BUTTON);
            loginController.cancel();
        }
        else
        {
            logger.error("Cannot cancel, platformAuthorizationController is null.");
        }
    }
    
}
