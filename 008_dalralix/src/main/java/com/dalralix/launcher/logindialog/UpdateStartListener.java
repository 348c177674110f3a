/*
 * Action listener that queues disabling the OK button on the Swing event thread, then calls
 * stopUpdate() on the shared UpdateManager from a new thread.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The update process launch listener.
 *  
 */
public final class UpdateStartListener implements ActionListener
{
    
    private ILoginDialogController dialogController;
    
    public UpdateStartListener(final ILoginDialogController dialogController)
    {
    	super();
        this.dialogController = dialogController;
    }
    
    @Override
	public final void actionPerformed(final ActionEvent actionEvent)
    {
        // Disable the OK button.
        SwingUtilities.invokeLater(new Runnable()
    		{
	        	
	        	@Override
	        	public final void run()
	        	{
	        		dialogController.setEnabled(false, LoginDialogComponents.OK_BUTTON);
	        	}
	        	
        	});
        
        final Runnable task = new Runnable()
    	{

			@Override
			public final void run()
			{
				final UpdateManager updater = UpdateManager.instance;
	            updater.stopUpdate();
			}
			
		};
		
		// Runs on its own thread so the event thread that delivered the action is not blocked by
		// stopUpdate().
		new Thread(task).start();
    }
    
}
