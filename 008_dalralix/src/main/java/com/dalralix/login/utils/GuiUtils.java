package com.dalralix.login.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Swing and AWT utility functions.
 */
public class GuiUtils {
	static public void windowToCenter(Window window) {
		Point point = getCenterPosition(window);
		window.setLocation(point.x, point.y);
	}

	/**
	 * Top-left point that centers the component on the default toolkit screen. The size is clamped
	 * to the screen, so the result is never negative. E.g. screen 1920x1080 and component 800x600
	 * give (560, 240), and a 2000-wide component gives x 0.
	 */
	public static Point getCenterPosition(Component component) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so clamping it does not resize the component.
		Dimension dialogSize = component.getSize();
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		return new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	}

	/**
	 * Sets the maximized bounds of the frame to the usable area of its screen,
	 * so that a maximized frame still shows the task bar (or any screen insets).
	 * It uses the Toolkit.getScreenInsets and GraphicsConfiguration.getBounds methods.
	 * 
	 * @param frame
	 */
	public static void setMaximizedBounds(JFrame frame) {
		// calculates the usable area of the current screen device.
		GraphicsConfiguration config = frame.getGraphicsConfiguration();

		Rectangle bounds = config.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);

		// Example: screen bounds 1920x1080 with a 40-pixel task bar at the bottom give (0, 0,
		// 1920, 1040).
		frame.setMaximizedBounds(new Rectangle(
				insets.left,
				insets.top,
				bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom));
	}

	/**
	 * Like {@link #setMaximizedBounds(JFrame)}, but uses the screen the frame lies on
	 * and resets the maximized bounds before setting them.
	 *
	 * @see #setMaximizedBounds(JFrame)
	 * @see #getGraphicsConfigurationForComponent(Component)
	 * @param frame
	 */
	public static void setMaximizedBoundsOnFrameScreen(JFrame frame) {
		Rectangle bounds;
		GraphicsConfiguration config;
		// Picks the screen under the frame rather than the frame's own configuration.
		config = getGraphicsConfigurationForComponent(frame);
		bounds = config.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
		Rectangle maxBounds = new Rectangle(insets.left, insets.top,
				bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);

		frame.setMaximizedBounds(null);
		frame.setMaximizedBounds(maxBounds);
	}

	/**
	 * Each GraphicsDevice has a default GraphicsConfiguration.<br/>
	 * Step 1: find the first graphics device that contains the center
	 * of the input component Step 2: if no such graphics device is found find the first graphics
	 * device that contains the upper left corner of the input component Step 3: if no such graphics
	 * device is found find the first graphics device that contains the lower right corner of
	 * the input component Step 4: if no such graphics device is found use the default screen device
	 * 
	 * @param component a Component
	 * @return default GraphicsConfiguration of the screen device found for the input Component
	 */
	public static GraphicsConfiguration getGraphicsConfigurationForComponent(Component component) {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = env.getScreenDevices();

		Point startPoint = component.getLocation();
		Point endPoint = new Point(component.getLocation().x + component.getSize().width, component.getLocation().y + component.getSize().height);
		// Integer midpoint; e.g. location (100, 50) and size 800x600 give end (900, 650) and
		// center (500, 350). getLocation is relative to the parent for a non-window component, so
		// the screen match holds only for top-level windows.
		Point centerPoint = new Point((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);

		// Step 1: find the first graphics device that contains the center
		// of the input component
		for (int j = 0, length = devices.length; j < length; j++) {
			// Rectangle.contains excludes the right and bottom edges. An end point lying exactly
			// on a screen's far edge does not match that screen.
			if (devices[j].getDefaultConfiguration().getBounds().contains(centerPoint)) {
				return devices[j].getDefaultConfiguration();
			}
		}

		// Step 2: if no such graphics device is found find the first graphics
		// device that contains the upper left corner of the input component
		for (int j = 0, length = devices.length; j < length; j++) {
			if (devices[j].getDefaultConfiguration().getBounds().contains(startPoint)) {
				return devices[j].getDefaultConfiguration();
			}
		}

		// Step 3: if no such graphics device is found find the first graphics
		// device that contains the lower right corner of the input component
		for (int j = 0, length = devices.length; j < length; j++) {
			if (devices[j].getDefaultConfiguration().getBounds().contains(endPoint)) {
				return devices[j].getDefaultConfiguration();
			}
		}

		// Step 4: if no such graphics device is found use the default screen device
		return env.getDefaultScreenDevice().getDefaultConfiguration();
	}

	// ----------------------------------------------

	/**
	 * Sets the lead anchor, without changing the selection if the given
	 * <code>index</code> is already selected. A valid index specifies that the
	 * lead should be visible, while -1 indicates that it should not be visible.
	 */
	public static void setLeadAnchorWithoutSelection(ListSelectionModel model, int index, int oldIndex) {
		// Without a previous anchor, the anchor ends up on index.
		if (oldIndex == -1) {
			oldIndex = index;
		}
		if (index == -1) {
			model.setAnchorSelectionIndex(-1);
			model.setLeadSelectionIndex(-1);
		} else if (model.isSelectedIndex(index)) {
			// Adding or removing the single index moves the lead there without changing whether it
			// is selected; the anchor is then reset to oldIndex.
			model.addSelectionInterval(index, index);
			model.setAnchorSelectionIndex(oldIndex);
		} else {
			model.removeSelectionInterval(index, index);
			model.setAnchorSelectionIndex(oldIndex);
		}
	}

	// ----------------------------------------------

	public static boolean shouldIgnore(MouseEvent event, JComponent component) {
		// Null is tested first so the other checks never see a null component. True means the
		// event should be ignored.
		return component == null
				|| !component.isEnabled()
				|| !SwingUtilities.isLeftMouseButton(event)
				|| event.isConsumed()
				? true
				: false;
	}

	// ----------------------------------------------

	/**
	 * Requests focus on a particular component if possible.
	 */
	public static void adjustFocus(JComponent component) {
		// Throws NullPointerException for null.
		if (!component.hasFocus() && component.isRequestFocusEnabled()) {
			component.requestFocus();
		}
	}

	// ----------------------------------------------

	public static <E> List<E> getArrayFromJList(JList<E> listFrom) {
		// The model must be a DefaultListModel or this cast throws ClassCastException.
		DefaultListModel<E> model = (DefaultListModel<E>) listFrom.getModel();
		return getArrayFromJListModel(model);
	}

	public static <E> List<E> getArrayFromJListModel(DefaultListModel<E> modelFrom) {
		// A new list, so later model changes are not reflected; the elements themselves are
		// shared.
		List<E> listTo = new ArrayList<E>();
		for (int i = 0; i < modelFrom.getSize(); i++) {
			listTo.add(modelFrom.getElementAt(i));
		}
		return listTo;
	}
	// ----------------------------------------------

	public static boolean isPointInsideScreen(Point point) {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice devices[] = env.getScreenDevices();
		for (GraphicsDevice device : devices) {
			if (device.getDefaultConfiguration().getBounds().contains(point)) {
				return true;
			}
		}
		return false;
	}

	// ----------------------------------------------

	/**
	 * Get current popup menu displayed or null.
	 * @return the first visible popup menu found in the visible windows, or null
	 */
	public static JPopupMenu getPopupShown() {
		// Depth-first over visible windows in Window.getWindows order; the first visible
		// JPopupMenu wins.
		for (Window window : Window.getWindows()) {
			if (window.isVisible()) {
				for (Component component : window.getComponents()) {
					JPopupMenu menu = getPopupShown((Container) component);
					if (menu != null) {
						return menu;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches the container and its descendants for a visible popup menu.
	 * @return the first visible popup menu found, or null
	 */
	public static JPopupMenu getPopupShown(Container container) {
		if (container instanceof JPopupMenu && container.isVisible()) {
			return (JPopupMenu) container;
		}
		for (Component child : container.getComponents()) {
			if (child instanceof Container) {
				JPopupMenu menu = getPopupShown((Container) child);
				if (menu != null) {
					return menu;
				}
			}
		}
		return null;
	}

	/**
	 * Close all possible opened popups.
	 */
	public static void  closeAllPopups() {
		JPopupMenu menu = GuiUtils.getPopupShown();
		// Searches from scratch after each hide and stops only when no visible popup menu is found
		// anywhere.
		while (menu != null) {
			menu.setVisible(false);
			menu = GuiUtils.getPopupShown();
		}
	}

	// ----------------------------------------------

	public static Dimension getPreferredLabelSizeForText(JLabel labelPar, String text) {
		// If icons fail to load the getXXXIcon() method can return null!
		Icon icon = (labelPar.isEnabled() ? labelPar.getIcon() : labelPar.getDisabledIcon());
		Insets insets = labelPar.getInsets(null);
		int dx = insets.left + insets.right;
		int dy = insets.top + insets.bottom;

		Font font_ = labelPar.getFont();
		// With no icon and no usable text (null text or null font), only the insets are returned.
		if ((icon == null) && ((text == null) || (text != null && font_ == null))) {
			return new Dimension(dx, dy);
		} else if ((text == null) || ((icon != null) && (font_ == null))) {
			return new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy);
		} else {
			FontMetrics fontSizeUtils = labelPar.getFontMetrics(font_);
			Rectangle viewRect = new Rectangle();
			Rectangle textRect = new Rectangle();
			Rectangle iconRect = new Rectangle();
			textRect.x = textRect.y = textRect.width = textRect.height = 0;
			iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

			viewRect.x = dx;
			viewRect.y = dy;
			// A view this large keeps layoutCompoundLabel from clipping the text with an ellipsis,
			// so the full text width is measured.
			viewRect.height = Short.MAX_VALUE;
			viewRect.width = Short.MAX_VALUE;

			SwingUtilities.layoutCompoundLabel(
					labelPar,
					fontSizeUtils,
					text,
					icon,
					labelPar.getVerticalAlignment(),
					labelPar.getHorizontalAlignment(),
					labelPar.getVerticalTextPosition(),
					labelPar.getHorizontalTextPosition(),
					viewRect, iconRect, textRect, labelPar.getIconTextGap());

			// Union of the text and icon rectangles plus insets. E.g. text (10, 0, 50x16), icon
			// (0, 0, 8x8) and 2-pixel insets on every side give 60x16, then 64x20.
			int x1 = Math.min(textRect.x, iconRect.x);
			int x2 = Math.max(textRect.x + textRect.width, iconRect.x + iconRect.width);
			int y1 = Math.min(textRect.y, iconRect.y);
			int y2 = Math.max(textRect.y + textRect.height, iconRect.y + iconRect.height);
			Dimension rv = new Dimension(x2 - x1, y2 - y1);
			rv.width += dx;
			rv.height += dy;
			return rv;
		}
	}

	// ----------------------------------------------

	public static Window getWindowAncestor(Component component) {
		// A window maps to itself; SwingUtilities.getWindowAncestor would return the window above
		// it.
		if (component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	// ----------------------------------------------

	public static boolean anyModalWindowVisible() {
		Window[] windows = Window.getWindows();
		for (Window window : windows) {
			// Only visible JDialog instances count; other modal dialog types are not checked.
			if ((window instanceof JDialog) && window.isVisible() && ((JDialog) window).isModal()) {
				return true;
			}
		}
		return false;
	}
}
