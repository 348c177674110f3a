/*
 * Serves as the scrolled view of the tab strip. It paints the tab area through the tabbed pane's
 * UI using the current placement and selected index, and stretches its first child over its own
 * bounds.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.ui.components.panel.TransparentPanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.plaf.UIResource;

public class CommonScrollableTabPanel extends TransparentPanel implements UIResource {

	private CommonTabbedPane tabbedPane;

	public CommonScrollableTabPanel(CommonTabbedPane tp) {
		super(null);
		tabbedPane = tp;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		tabbedPane.getUI().paintTabArea(g, tabbedPane.getTabPlacement(), tabbedPane.getSelectedIndex());
	}

	@Override
	public void doLayout() {
		// Only the first child is laid out; any others keep their bounds.
		if (getComponentCount() > 0) {
			Component child = getComponent(0);
			child.setBounds(0, 0, getWidth(), getHeight());
		}
	}

}
