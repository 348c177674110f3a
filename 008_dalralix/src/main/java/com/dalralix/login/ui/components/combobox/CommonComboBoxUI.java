/*
 * BasicComboBoxUI variant that colors the list from UIManager keys, gives the popup a border, uses
 * a transparent button with a theme image as the arrow and paints the current value itself. paint
 * draws the background and value only for non-editable combos; an editable combo relies on its
 * editor child. paintCurrentValue chooses renderer colors by focus, popup visibility and enabled
 * state.
 */
package com.dalralix.login.ui.components.combobox;

import com.dalralix.login.ui.components.button.AbstractCommonButton;
import com.dalralix.login.ui.components.button.CommonTransparentButton;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class CommonComboBoxUI extends BasicComboBoxUI {
	@Override
	public void installUI(JComponent component) {
		super.installUI(component);

		listBox.setBackground(UIManager.getColor("CommonComboBox.background"));
		listBox.setForeground(UIManager
				.getColor("CommonComboBox.listForeground"));
		listBox.setSelectionBackground(UIManager
				.getColor("CommonComboBox.listSelectionBackground"));
		listBox.setSelectionForeground(UIManager
				.getColor("CommonComboBox.listSelectionForeground"));
	}

	/**
	 * Package-private so CommonComboBox can keep the arrow button unfocusable.
	 */
	JButton getArrowButton() {
		return arrowButton;
	}

	@Override
	protected ComboPopup createPopup() {
		// The cast below assumes CommonComboPopup is a BasicComboPopup.
		ComboPopup popup = new CommonComboPopup(comboBox);
		((BasicComboPopup) popup).setBorder(BorderFactory
				.createLineBorder(UIManager.getColor("CommonBorder.lineColor")));
		return popup;
	}

	public void paint(Graphics g, JComponent c) {
		hasFocus = comboBox.hasFocus();
		if (!comboBox.isEditable()) {
			Rectangle r = rectangleForCurrentValue();
			// Fills the whole visible area, not just the value rectangle r.
			paintCurrentValueBackground(g, comboBox.getVisibleRect(), hasFocus);
			paintCurrentValue(g, r, hasFocus);
		}
	}

	public void paintCurrentValueBackground(Graphics g, Rectangle bounds,
			boolean hasFocus) {
		Color curColor = g.getColor();
		if (comboBox.isEnabled()) {
			g.setColor(comboBox.getBackground());
		} else {
			g.setColor(UIManager
					.getColor("CommonComboBox.disabledBackground"));
		}
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		// Restores the caller's color so later painting is unaffected.
		g.setColor(curColor);
	}

	protected JButton createArrowButton() {
		// CommonTransparentButton must be an AbstractCommonButton for the setResizableIcon call
		// below.
		arrowButton = new CommonTransparentButton();
		arrowButton.setFocusable(false);
		arrowButton.setBorder(BorderFactory.createEmptyBorder());
		((AbstractCommonButton) arrowButton).setResizableIcon("dropdown.png",
				ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, true,
				ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
		arrowButton.setName("ComboBox.arrowButton");
		return arrowButton;

	}

	public void configureArrowButton() {
		super.configureArrowButton();
		// The base configuration copies the combo's focusability to the button, so this resets it
		// to false.
		arrowButton.setFocusable(false);
	}

	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		ListCellRenderer renderer = comboBox.getRenderer();
		Component c;
		// Index -1 asks the renderer for the display area rather than a list row; with focus and
		// no open popup, the value is rendered as selected.
		if (hasFocus && !isPopupVisible(comboBox)) {
			c = renderer.getListCellRendererComponent(listBox,
					comboBox.getSelectedItem(), -1, true, false);
		} else {
			c = renderer.getListCellRendererComponent(listBox,
					comboBox.getSelectedItem(), -1, false, false);
			c.setBackground(comboBox.getBackground());
		}
		if (hasFocus && !isPopupVisible(comboBox)) {
			// Overrides the renderer's colors: with focus, the label default foreground on the
			// list background; otherwise the combo's colors or, when disabled, the disabled keys.
			c.setForeground(UIManager.getColor("CommonLabel.defaultForeground"));
			c.setBackground(listBox.getBackground());
		} else {
			if (comboBox.isEnabled()) {
				c.setForeground(comboBox.getForeground());
				c.setBackground(comboBox.getBackground());
			} else {
				c.setForeground(UIManager.getColor(
						"CommonComboBox.disabledForeground", null));
				c.setBackground(UIManager.getColor(
						"CommonComboBox.disabledBackground", null));
			}
		}
		// panel renderers are painted with validation of their children
		boolean useCache = false;
		if (c instanceof JPanel || c instanceof TransparentPanel) {
			useCache = true;
		}
		int x = bounds.x;
		int y = bounds.y;
		int w = bounds.width;
		int h = bounds.height;
		// Padding shrinks the area, e.g. bounds (0, 0, 100, 20) with top 1, left 2, bottom 1,
		// right 2 gives (2, 1, 96, 18).
		if (padding != null) {
			x = bounds.x + padding.left;
			y = bounds.y + padding.top;
			w = bounds.width - (padding.left + padding.right);
			h = bounds.height - (padding.top + padding.bottom);
		}
		currentValuePane.paintComponent(g, c, comboBox, x, y, w, h, useCache);
	}
}
