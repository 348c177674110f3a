/*
 * Action listener that closes the login dialog by delegating to the dialog controller; it keeps no
 * state besides the controller passed to its constructor.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.login.controller.ILoginDialogController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The close login dialog process listener.
 *  
 */
public final class CloseDialogListener implements ActionListener
{
    
    private ILoginDialogController dialogController;
    
    public CloseDialogListener(final ILoginDialogController dialogController)
    {
    	super();
        this.dialogController = dialogController;
    }
    
    @Override
	public final void actionPerformed(final ActionEvent actionEvent)
    {
        dialogController.closeLoginDialog();
    }
    
}
