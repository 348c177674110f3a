/*
 * Themed panel that takes its colors from UIManager keys, builds its border from key names and
 * insets, and opens a popup through a mouse adapter. init applies orientation, colors and border
 * at construction, and applyNewTheme repeats the color and border step so the keys are read again
 * after a theme change. The border setters store keys and rebuild through updateBorder, but a
 * custom border creator overrides the result. setPopup attaches the popup adapter when a first
 * popup is set and removes it when the popup is cleared.
 */
package com.dalralix.login.ui.components.panel;

import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.IBorderCreator;
import com.dalralix.login.ui.components.popup.CommonPopup;
import com.dalralix.login.ui.components.popup.IPopupContainer;
import com.dalralix.login.ui.components.popup.PopupContainerMouseAdapter;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CommonPanel extends JPanel implements CommonUIComponent, IAppearanceThemeObservable, IPopupContainer {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds UIManager key names, not colors. They are resolved on each theme application, so a
	 * theme switch changes the panel.
	 */
	private String lafPropertyBackground = "CommonPanel.background";

	private String lafPropertyForeground = "CommonPanel.foreground";
	
	/**
	 * Inner line color key. It is used only together with an outer line key.
	 */
	private String lafPropertyInnerBorderColor = null;
	
	private String lafPropertyLineBorderColor = null;
	
	/**
	 * Empty padding added inside any line border. Null means no padding.
	 */
	private Insets insets = null;
	
	private IBorderCreator customBorderCreator = null;
	
	protected CommonPopup componentPopup;
	
	public CommonPanel() {
		init();
	}

	public CommonPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		init();
	}

	public CommonPanel(LayoutManager layoutManager, boolean isDoubleBuffered) {
		super(layoutManager, isDoubleBuffered);
		init();
	}

	public CommonPanel(LayoutManager layoutManager) {
		super();
		setLayout(layoutManager);
		init();
	}
	
	@Override
	public void setAllSizes(Dimension size) {
		setMinimumSize(size);
		setSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
	}

	private void init() {
		// Under a right-to-left default locale, children are laid out from the right edge.
		setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
		decorateThemeSpecific();
		decorateFonts();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Reaches direct children only. Nested CommonPanels pass the state further down through
		// this same override.
		for (Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}

	private void decorateThemeSpecific() {
		setBackground(UIManager.getColor(lafPropertyBackground));
		setForeground(UIManager.getColor(lafPropertyForeground));
		updateBorder();
	}
	
	private void decorateFonts() {
	}

	public void updateBorder() {
		// A custom creator takes precedence over every key and inset set on this panel.
		if (customBorderCreator != null) {
			super.setBorder(customBorderCreator.createBorder());
		} else {
			Border border = null;
			if (lafPropertyLineBorderColor != null) {
				if (lafPropertyInnerBorderColor == null) {
					border = BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor));
				} else {
					border = BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor)),
							BorderFactory.createLineBorder(UIManager.getColor(lafPropertyInnerBorderColor))
							);
				}
			}
			// Padding sits inside the lines. A line key plus insets 4,4,4,4 gives a compound of
			// the line and an empty border of 4 on each side.
			if (insets != null) {
				if (border == null) {
					border = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
				} else {
					border = BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
				}
			}
			// With no keys or insets set, the current border is left in place rather than cleared.
			if (border != null) {
				super.setBorder(border);
			}
		}
	}

	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}
	
	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

	public void setLafPropertyBackground(String lafPropertyBackground) {
		this.lafPropertyBackground = lafPropertyBackground;
		// The color is applied at once and the key is remembered, so later applyNewTheme calls
		// resolve the new key.
		setBackground(UIManager.getColor(lafPropertyBackground));
	}
	
	public void setLafPropertyForeground(String lafPropertyForeground) {
		this.lafPropertyForeground = lafPropertyForeground;
		setForeground(UIManager.getColor(lafPropertyForeground));
	}
	
	public void setLafPropertyLineBorderColor(String lafPropertyLineBorderColor) {
		this.lafPropertyLineBorderColor = lafPropertyLineBorderColor;
		updateBorder();
	}
	
	public void setLafPropertiesDoubleBorderColors(String outerColor, String innerColor) {
		this.lafPropertyLineBorderColor = outerColor;
		this.lafPropertyInnerBorderColor = innerColor;
		updateBorder();
	}

	public void setDefaultLineBorder() {
		setLafPropertyLineBorderColor("CommonBorder.lineColor");
	}
	
	public void setDefaultDoubleBorder(String outerColor, String innerColor) {
		setLafPropertiesDoubleBorderColors(outerColor, innerColor);
	}
	
	public void setDefaultDoubleBorder() {
		setLafPropertiesDoubleBorderColors("CommonBorder.outerColor", "CommonBorder.innerColor");
	}
	
	public void setCustomBorderCreator(IBorderCreator customBorderCreator) {
		this.customBorderCreator = customBorderCreator;
		// Passing null keeps the current border. The next updateBorder call then rebuilds the
		// border from keys and insets.
		if (customBorderCreator != null) {
			super.setBorder(customBorderCreator.createBorder());
		}
	}
	
	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}

	public void setInsets(int top, int left, int bottom, int right) {
		// The insets are only stored. The padding appears at the next updateBorder, for example
		// through a border setter or applyNewTheme.
		insets = new Insets(top, left, bottom, right);
	}
	
	@Override
	public CommonPopup getPopup() {
		return componentPopup;
	}

	@Override
	public void setPopup(CommonPopup popup) {
		// This call must run before componentPopup changes, because it compares the old popup with
		// the new one.
		addMouseListenerIfNeed(popup);
		componentPopup = popup;
	}

	/**
	 * Check if mouse listener should be added in case if popup is set, or removed if popup is going to unset
	 * @param popup
	 */
	protected void addMouseListenerIfNeed(CommonPopup popup) {
		// Only the change from no popup to a popup, and from a popup to none, alters listeners.
		// Replacing one popup with another keeps the existing adapter.
		if (componentPopup == null && popup != null) {
			addMouseListener(new PopupContainerMouseAdapter());
		} else if (componentPopup != null && popup == null) {
			// Removes the first popup adapter found and then stops.
			for (int i = 0; i < getMouseListeners().length; i++) {
				MouseListener listener = getMouseListeners()[i];
				if (listener instanceof PopupContainerMouseAdapter) {
					removeMouseListener(listener);
					break;
				}
			}
		}
	}
	
}
