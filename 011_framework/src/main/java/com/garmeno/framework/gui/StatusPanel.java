/*
 * Builds a one-row status bar with a left-aligned text label at the left end and a MemoryBar at
 * the right end. The label starts as "Ready...." and updateStatus replaces its text.
 */
package com.garmeno.framework.gui;

import com.garmeno.framework.gui.debug.MemoryBar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {
	
	private JLabel statusLabel;
	private GridBagConstraints constraints;
	
	public StatusPanel() {
		buildLayout();
	}

	private void buildLayout() {
		this.setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		statusLabel = SwingTools.createLabel("Ready....");
		this.add(statusLabel, constraints);
		// The same constraints object is reused. GridBagLayout copies constraints when a component
		// is added, so changing the anchor and gridwidth here does not move the label.
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.add(new MemoryBar(), constraints);
	}
	
	public void updateStatus(String status) {
		statusLabel.setText(status);
	}

}
