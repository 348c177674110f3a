/*
 * Shows a footer row with two radio buttons for the JFOREX and STANDARD platform modes, plus a
 * version label on the right. setPlatformMode and getPlatformMode translate between PlatformMode
 * and the button states, and setPlatformVersion fills the label. The buttons are not put in a
 * ButtonGroup here, so their own action listeners keep the pair exclusive.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.login.ui.components.radiobutton.JLocalizableRadioButton;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class FooterPanel extends CommonPanel {

	private LoginDialogController loginDialogController;
	private JLabel versionLabel = null;

	private JRadioButton classicMode = null;
	private JRadioButton jforexMode  = null;


	public FooterPanel(LoginDialogController loginDialogController) {
		this.loginDialogController = loginDialogController;
		build();
	}

	public void setPlatformVersion(String platformVersion) {
		if (versionLabel != null && platformVersion != null) {
			versionLabel.setText(platformVersion);
		}
	}

	/**
	 * platformMode must not be null, since a switch on a null enum throws NullPointerException;
	 * any other constant leaves both buttons as they are.
	 */
	public void setPlatformMode(PlatformMode platformMode) {
		switch (platformMode) {
			case JFOREX:
				jforexMode.setSelected(true);
				classicMode.setSelected(false);
				break;
			case STANDARD:
				classicMode.setSelected(true);
				jforexMode.setSelected(false);
				break;
		}
	}

	private void build() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// One constraints object is reused for every add, so this anchor holds for both radio
		// buttons and is changed to LINE_END only before the version label is added.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		versionLabel = new JLabel("");

		jforexMode = new JLocalizableRadioButton("jforex.radio");
		classicMode = new JLocalizableRadioButton("classic.radio");

		GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 5, 0, 0, 2, gridBagConstraints, this, jforexMode);
		GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 2, 0, 0, 2, gridBagConstraints, this, classicMode);

		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		GridBagLayoutHelper.add(2, 0, 1.0, 0.0, 1, 1, 0, 0, 4, 2, gridBagConstraints, this, versionLabel);

		addListeners();
	}

	private void addListeners() {
		// Clicking the selected button keeps it selected, and clicking the other one flips both,
		// so the pair behaves like a group.
		classicMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				classicMode.setSelected(true);
				jforexMode.setSelected(false);
			}
		});
		jforexMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				jforexMode.setSelected(true);
				classicMode.setSelected(false);
			}
		});
	}

	public JRadioButton getClassicMode() {
		return classicMode;
	}

	public JRadioButton getJforexMode() {
		return jforexMode;
	}

	/**
	 * Classic wins if both are somehow selected; null comes back when neither is, as right after
	 * construction before setPlatformMode runs.
	 */
	public PlatformMode getPlatformMode() {
		if (classicMode.isSelected()) {
			return PlatformMode.STANDARD;
		}
		if(jforexMode.isSelected()) {
			return PlatformMode.JFOREX;
		}
		return null;
	}
}
