/*
 * Plain container that paints no background of its own, so whatever lies behind it shows through.
 * Both constructors set a layout, because JComponent has none, and take orientation from the
 * default locale.
 */
package com.dalralix.login.ui.components.panel;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * JComponent to implement "wrapped" like transparent panels.
 */
public class TransparentPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	public TransparentPanel() {
		setLayout(new FlowLayout());
		setOpaque(false);
		setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
	}

	public TransparentPanel(LayoutManager layoutManager) {
		setLayout(layoutManager);
		setOpaque(false);
		setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
	}

}
