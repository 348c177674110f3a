/*
 * A base dialog with a themed root pane and keyboard closing. It also places itself so it stays on
 * one screen, darkens its content while overlays are active, and scales its sizes by the current
 * zoom ratio. Sizes passed to setMinimumSize and setAllSizes are stored unscaled and scaled in
 * decorateSizes, which runs again on each zoom change, so callers always pass unzoomed values.
 * applyDarkness and stopDarkness keep a count, so every call to applyDarkness needs a matching
 * stopDarkness.
 */
package com.dalralix.login.ui.components.dialog;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.LookAndFeelSpecific;
import com.dalralix.login.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common dialog window to use in the application
 *
 * <li>hotkey {@link KeyEvent#VK_ESCAPE} to close the window
 *
 */
public class CommonDialog extends JLocalizableDialog implements CommonUIComponent, IAppearanceThemeObservable, IDarkenableDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(CommonDialog.class);

	/**
	 * The unscaled sizes are kept so that each zoom change scales from the original values instead
	 * of compounding earlier scaling.
	 */
	private Dimension originalMinimumSize;
	private Dimension originalSize;

	/**
	 * Creates dialog with the specified properties
	 * @param owner
	 * @param modal
	 */
	public CommonDialog(final Frame owner, final boolean modal) {
		super(owner, modal, null);
		init();
	}

	/**
	 * Creates dialog with the specified properties
	 * @param owner
	 * @param modal
	 */
	public CommonDialog(final Dialog owner, final boolean modal) {
		super(owner, modal, null);
		init();
	}

	/**
	 * Creates dialog with the specified properties
	 * @param owner
	 * @param modal
	 */
	public CommonDialog(final Window owner, final boolean modal) {
		super(owner, modal, null);
		init();
	}

	/**
	 * Creates a dialog with the specified owner and translation key
	 * @param owner
	 * @param translationKey
	 */
	public CommonDialog(Window owner, String translationKey) {
		super(owner, translationKey);
		init();
	}

	/**
	 * Creates a non-modal dialog with the specified owner, translation key and parameters
	 * @param owner
	 * @param translationKey
	 */
	public CommonDialog(Window owner, String translationKey, Object...parameters) {
		super(owner, false, translationKey, parameters);
		init();
	}

	private void init() {
	}

	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		rootPane.setOpaque(true);

		// applyNewTheme reads the same UIManager key again when the theme changes.
		rootPane.setBackground(UIManager.getColor("CommonPanel.background"));
		rootPane.setContentPane(new CommonPanel(new BorderLayout()));

		// closing window on pressing ESC key
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "escape");
		// Escape goes through close, so a subclass that overrides close also controls what Escape
		// does.
		rootPane.getActionMap().put("escape", new AbstractAction() {

			private static final long serialVersionUID = 7390802453980824954L;

			@Override
			public void actionPerformed(ActionEvent event) {
				close(event);
			}
		});

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK, false), "close");
		rootPane.getActionMap().put("close", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// close only when Alt is the sole modifier
				if (event.getModifiers() == ActionEvent.ALT_MASK) {
					close(event);
				}
			}
		});

		return rootPane;
	}

	/**
	 * Called when the dialog is asked to close
	 *
	 * @param event
	 */
	protected void close(ActionEvent event) {
		dispose();
	}

	@Override
	public void dispose() {
		//auto-remove all key listeners on dispose;
		KeyListener[] keyListeners = getKeyListeners();
		// Listeners are removed one by one from the array returned by getKeyListeners before the
		// window is disposed.
		for(KeyListener l : keyListeners) {
			removeKeyListener(l);
		}
		super.dispose();
	}

	@Override
	public void setLocationRelativeTo(Component c) {
		// An iconified frame's position is not usable, so the dialog is centred on that frame's
		// screen instead. For example, with screen bounds (0,0,1920,1080) and a 400x300 dialog,
		// the dialog goes to (760,390).
		if(c instanceof JFrame && (((JFrame)c).getExtendedState() & Frame.ICONIFIED) == Frame.ICONIFIED) {
			JFrame frame = (JFrame) c;
			GraphicsConfiguration graphicsConfiguration = frame.getGraphicsConfiguration();
			Rectangle bounds = graphicsConfiguration.getBounds();

			Dimension size = getSize();
			setLocation(bounds.x + (bounds.width - size.width) / 2, bounds.y + (bounds.height - size.height)
					/ 2);
		} else if(!LookAndFeelSpecific.MACOS) {
			super.setLocationRelativeTo(c);
		} else {
			// On macOS the default screen is used unless the component has a window ancestor; in
			// that case the window's screen is used.
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsConfiguration config = ge.getDefaultScreenDevice().getDefaultConfiguration();
			Window window = null;

			if (c != null) {
				window = GuiUtils.getWindowAncestor(c);
				if (window != null) { 
					config = GuiUtils.getGraphicsConfigurationForComponent(window);
				}
			}

			Rectangle bounds = config.getBounds();
			Dimension size = getSize();
			int x, y;

			if (window != null) {
				if (!c.isShowing()) {
					x = bounds.x + (bounds.width - size.width) / 2;
					y = bounds.y + (bounds.height - size.height) / 2;
				} else {
					Dimension compSize = c.getSize();
					Point location = c.getLocationOnScreen();
					x = location.x + (compSize.width - size.width) / 2;
					y = location.y + (compSize.height - size.height) / 2;

					// If the dialog would run off the bottom, it is pinned to the bottom edge and
					// moved beside the component. If the component's centre lies in the left half
					// of the screen, the dialog goes to its right, otherwise to its left. For
					// example, on a 1440-wide screen at x 0, a component at x 100 that is 200 wide
					// gives 200 < 720, so x = 300.
					if (y + size.height > (bounds.y + bounds.height)) {
						y = (bounds.y + bounds.height) - size.height;
						x = ((location.x - bounds.x) + compSize.width / 2) < bounds.width / 2 ? 
								location.x + compSize.width : location.x - size.width; 
					}
				}
			} else {
				Point center = ge.getCenterPoint();
				x = center.x - size.width / 2;
				y = center.y - size.height / 2;
			}

			//check bounds
			if (y + size.height > bounds.y + bounds.height) {
				y = bounds.y + bounds.height - size.height;
			}
			if (y < bounds.y) {
				y = bounds.y;
			}
			if (x + size.width > bounds.x + bounds.width) {
				x = bounds.x + bounds.width - size.width;
			}
			if (x < bounds.x) {
				x = bounds.x;
			}
			setLocation(x, y);
		}
	}

	/**
	 * Counts the darkness requests not yet stopped; the overlay is shown only while this count is
	 * above zero.
	 */
	int activeDarknessTasksCount = 0;

	@Override
	public void applyDarkness() {
		activeDarknessTasksCount++;
		// Only the first request installs and shows a new glass pane; nested requests just raise
		// the count.
		if(activeDarknessTasksCount == 1) {
			DarkenedGlassPane glassPane = new DarkenedGlassPane();
			setGlassPane(glassPane);
			getGlassPane().setVisible(true);
		}
	}

	@Override
	public void stopDarkness() {
		// The guard keeps the count at zero or above; once the count is zero, each call hides the
		// current glass pane.
		if(activeDarknessTasksCount > 0) {
			activeDarknessTasksCount--;
		}
		if(activeDarknessTasksCount == 0) {
			getGlassPane().setVisible(false);
		}
	}


	@Override
    public void setMinimumSize(Dimension minimumSize) {
        this.originalMinimumSize = minimumSize;
        decorateSizes();
    }

    @Override
    public void setAllSizes(Dimension sizes) {
        this.originalSize = sizes;
        decorateSizes();
    }

    /**
     * originalSize takes priority and fixes the size, preferred size, minimum size and maximum
     * size alike. For example, a ratio of 1.25 turns 400x300 into 500x375, and the int cast
     * truncates, so 333 becomes 416. With neither size set, the minimum size is cleared.
     */
    private void decorateSizes() {
        final float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        if (originalSize != null) {
            Dimension scaledSizes = new Dimension((int)(originalSize.width * ratio), (int)(originalSize.height * ratio));

            super.setSize(scaledSizes);
            super.setPreferredSize(scaledSizes);
            super.setMinimumSize(scaledSizes);
            super.setMaximumSize(scaledSizes);
        } else if (originalMinimumSize != null) {
            super.setMinimumSize(new Dimension(
                    (int)(originalMinimumSize.width * ratio),
                    (int)(originalMinimumSize.height * ratio)));
        } else {
            super.setMinimumSize(null);
        }
    }

	@Override
	public void applyNewTheme() {
		getRootPane().setBackground(UIManager.getColor("CommonPanel.background"));
	}

	@Override
	public void applyZoomMode() {
        // The zoom ratio has changed, so the stored unscaled sizes are scaled again.
        decorateSizes();
	}

}
