/*
 * Shows one localized link label that asks the login controller for a new captcha when clicked.
 * The constructor stores the controller before building because the click handler reads that
 * field.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ReloadCaptchaPanel extends CommonPanel{
	
	private ILoginDialogController loginDialogController;
	private JLocalizableLinkLabel reloadCaptchaLink = null;

	public ReloadCaptchaPanel(ILoginDialogController controller)
	{
		loginDialogController = controller;
		build();
	}
	
	private void build()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.NONE;
		// With no fill and a LINE_END anchor, the link keeps its preferred size and sits at the
		// trailing edge of the panel.
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		reloadCaptchaLink = new JLocalizableLinkLabel("label.reload.captcha");
		reloadCaptchaLink.setFocusable(true);
		reloadCaptchaLink.setBorderOnFocusMode(true);
		reloadCaptchaLink.setLafPropertyForeground(null);
		reloadCaptchaLink.applyNewTheme();
		reloadCaptchaLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		reloadCaptchaLink.setFocusable(true);
		reloadCaptchaLink.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseClicked(MouseEvent e) 
		    {
		    	// Mouse listeners run on the Swing event thread, so the interface waits until
		    	// obtainCaptcha returns, and each click makes a new call.
		    	loginDialogController.obtainCaptcha();
		    }
		});
		GridBagLayoutHelper.add(0,0,1.0,1.0,0,0,0,0,0,0,gridBagConstraints,this,reloadCaptchaLink);
	}

}
