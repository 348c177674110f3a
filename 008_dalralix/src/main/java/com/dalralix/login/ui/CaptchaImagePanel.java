/*
 * Shows a captcha image in a single label that fills the panel. Each setImage call also asks the
 * controller whether the captcha offers reload and cancel buttons, and attaches or detaches one
 * shared ReloadAndCancelCaptchaHandler as mouse and motion listener to match.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.handlers.ReloadAndCancelCaptchaHandler;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CaptchaImagePanel extends CommonPanel
{
	private JLabel pictureHolder = null;

	private LoginDialogController loginDialogController = null;
	private ReloadAndCancelCaptchaHandler reloadAndCancelCaptchaHandler;
	/**
	 * Records whether the handler is registered, so repeated setImage calls never add it twice
	 * (which would deliver each event twice) or try to remove it when it is absent.
	 */
	private boolean haveListeners = false;

	public CaptchaImagePanel(LoginDialogController loginDialogController)
	{
		this.loginDialogController = loginDialogController;
		// One handler instance is created up front and reused, so removal targets the same object
		// that was added.
		reloadAndCancelCaptchaHandler = new ReloadAndCancelCaptchaHandler(loginDialogController);
		build();
	}

	private void build()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints grbc = new GridBagConstraints();
		grbc.fill = GridBagConstraints.BOTH;
		grbc.anchor = GridBagConstraints.CENTER;

		pictureHolder = new JLabel();
		GridBagLayoutHelper.add(0, 0, 1, 1, 0, 0, 0, 0, 0, 0, grbc, this, pictureHolder);
	}

	public void setImage(ImageIcon img)
	{
		// The icon is replaced before the listener decision, so the image changes even when the
		// listener state stays the same.
		pictureHolder.setIcon(img);

		boolean captchaHaveReloadAndCancelButtons = loginDialogController
				.captchaHaveReloadAndCancelButtons();

		// The mouse handler is attached only while the captcha offers reload/cancel buttons
		if (captchaHaveReloadAndCancelButtons) {
			if (!haveListeners) {
				pictureHolder.addMouseListener(reloadAndCancelCaptchaHandler);
				pictureHolder.addMouseMotionListener(reloadAndCancelCaptchaHandler);
				haveListeners = true;
			}
		} else {
			if (haveListeners) {
				pictureHolder.removeMouseListener(reloadAndCancelCaptchaHandler);
				pictureHolder.removeMouseMotionListener(reloadAndCancelCaptchaHandler);
				haveListeners = false;
			}
		}

	}

}
