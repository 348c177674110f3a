/*
 * Builds the login form by creating each sub-panel with the shared LoginDialogController, stacking
 * six of them and a filler in one GridBagLayout, then registering every panel with that
 * controller. The controller is stored before build() runs because each sub-panel constructor
 * receives it. Registration comes last, after all the panels exist. FooterPanel and CaptchaPanel
 * are created and registered but not added to this panel's layout.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class LoginPanel extends CommonPanel {

	private LoginDialogController loginDialogController;

	public LoginPanel(LoginDialogController loginDialogController) {
		this.loginDialogController = loginDialogController;
		build();
	}

	private void build() {
		setLayout(new GridBagLayout());
		
		HeaderImagePanel headerImagePanel = new HeaderImagePanel(loginDialogController);
		UserInputPanel userInputPanel = new UserInputPanel(loginDialogController);
		ButtonsPanel buttonsPanel = new ButtonsPanel(loginDialogController);
		ProgressBarPanel progressBarPanel = new ProgressBarPanel(loginDialogController);
		NewMessagesPanel messagesPanel = new NewMessagesPanel(loginDialogController);
		NewFooterPanel newFooterPanel = new NewFooterPanel(loginDialogController);
		FooterPanel footerPanel = new FooterPanel(loginDialogController);
		CaptchaPanel captchaPanel = new CaptchaPanel(loginDialogController);

        // borderSize (22) fills the first and third inset arguments of most rows; verticalInset
        // (15) is the gap used for the header and user-input rows.
        final int borderSize = 22;
        final int verticalInset = 15;
		int horizontalInsets = 0;
		int verticalInsets = 0;
		
		// A single GridBagConstraints is reused for every row, so the fill and anchor set for one
		// row carry into the later rows; anchor stays PAGE_START until the footer switches it to
		// PAGE_END.
		GridBagConstraints gc = new GridBagConstraints();
		
		CommonPanel filler;
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.PAGE_START;
        // The header passes horizontalInsets (0) in the third inset position, where the other
        // content rows pass borderSize (22).
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 
        		borderSize, verticalInset, horizontalInsets, 0,
        		gc, this, headerImagePanel);
		
		verticalInsets = verticalInset;
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.PAGE_START;
        GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 
        		borderSize, verticalInsets, borderSize, 0,
        		gc, this, userInputPanel);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        // From here on, the messages, progress-bar and buttons rows use a gap of 10 instead of 15.
        verticalInsets = 10;
        
        GridBagLayoutHelper.add(0, 2, 1.0, 0.0, 1, 1, 
                borderSize, verticalInsets, borderSize, 0,
                gc, this, messagesPanel);
        
        gc.fill = GridBagConstraints.HORIZONTAL;
        
        GridBagLayoutHelper.add(0, 3, 1.0, 0.0, 1, 1, 
        		borderSize, verticalInsets, borderSize, 0,
        		gc, this, progressBarPanel);

		gc.fill = GridBagConstraints.HORIZONTAL;

		GridBagLayoutHelper.add(0, 4, 1.0, 0.0, 1, 1,
				borderSize, verticalInsets, borderSize, 0,
				gc, this, buttonsPanel);

		gc.anchor = GridBagConstraints.PAGE_END;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The footer uses literal insets of 10 and 5 in the second and fourth positions instead of
		// the shared variables.
		GridBagLayoutHelper.add(0, 5, 1.0, 0.0, 1, 1,
                borderSize, 10, borderSize, 5,
                gc, this, newFooterPanel);
        
        // filler
        filler = new CommonPanel();
        filler.setMaximumSize(new Dimension(1, 1));
        filler.setPreferredSize(new Dimension(1, 1));
        filler.setMaximumSize(new Dimension(1, 1));
        
        gc.anchor = GridBagConstraints.PAGE_END;
        gc.fill = GridBagConstraints.BOTH;
        // The filler is the only row whose second weight is 1.0, with fill BOTH, so any extra
        // space GridBagLayout hands out by weight goes to this empty panel rather than to the
        // content rows.
        GridBagLayoutHelper.add(0, 6, 1.0, 1.0, 2, 1, 
                0, 0, 0, 0, 
                gc, this, filler);

		loginDialogController.setLoginPanel(this);
		loginDialogController.setUserInputPanel(userInputPanel);
		loginDialogController.setButtonsPanel(buttonsPanel);
		loginDialogController.setProgressBarPanel(progressBarPanel);
		loginDialogController.setMessagesPanel(messagesPanel);
		// messagesPanel is registered twice, as the messages panel and as the messages
		// implementation, so both controller references point to the same object.
		loginDialogController.setLoginDialogMessagesImpl(messagesPanel);
		loginDialogController.setNewFooterPanel(newFooterPanel);
		loginDialogController.setHeaderImagePanel(headerImagePanel);
		loginDialogController.setFooterPanel(footerPanel);
		loginDialogController.setCaptchaPanel(captchaPanel);
	}
}
