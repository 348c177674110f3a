/*
 * Builds the fixed-size window in which a SEQUEL web server user is created. The constructor
 * stores the CreateSequelUserInfo, installs the Alloy look and feel, and wraps a
 * CreateSequelUserPanel built from that info, with a status bar underneath. The panel's
 * create-user button becomes the default button, and its cancel button leads to
 * cancelButtonAction, which exits with status 1. The status bar keeps a saved message and icon.
 * Hovering a button that has an Action shows that action's long description for the moment,
 * leaving or releasing puts the saved message back, and a one-shot 20-second timer clears
 * everything.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.lnf.HSFontTheme;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.WindowSizing;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.DefaultAlloyTheme;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateSequelUserFrame extends HSJFrame {
	private static final long serialVersionUID = 2017409502723780795L;

	private static final Logger logger = LogManager.getLogger("PortConfig");

	static {
		// Runs once when the class is initialised, before the first frame is constructed, so these
		// adjustments are in place before buildGui installs the look and feel.
		LookAndFeelAdjustments.makeLookAndFeelAdjustments();
	}

	private static final int MINIMUM_WIDTH = 740;
	private static final int MINIMUM_HEIGHT = 650;
	private static final Dimension MINIMUM_FRAME_SIZE = new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT);

	/**
	 * This label is what is actually shown; statusBarText and statusBarIcon hold the saved message
	 * that the hover handlers fall back to, so the label can differ from them while the pointer is
	 * over a button.
	 */
	private JLabel statusBarLabel = new JLabel();
	private String statusBarText = new String("");
	private Icon statusBarIcon = null;
	private JPanel statusPanel = null;
	private Border statusBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

	/**
	 * One listener instance, created in setupStatusBar, is shared by every button found when the
	 * status bar is built.
	 */
	private MouseListener mo = null;

	// Clears the status bar after a period of time
	private Timer timer = new Timer(20000, new ActionListener() {
		// Fires on the Swing event thread 20000 ms after the last restart; setupStatusBar makes it
		// one-shot, and it wipes the saved message and the displayed one together.
		public void actionPerformed(ActionEvent e) {
			statusBarText = "";
			statusBarIcon = null;
			statusBarLabel.setText(statusBarText);
			statusBarLabel.setIcon(statusBarIcon);
		}
	});
	
	private CreateSequelUserPanel createSequelUserPanel;
	private CreateSequelUserInfo createSequelUserInfo; // Holds variables used by this frame
	
	public CreateSequelUserFrame(CreateSequelUserInfo createSequelUserInfo) {
		this.createSequelUserInfo = createSequelUserInfo;
		this.setTitle("SEQUEL Web Server Setup");

		try {
			// Any failure here, including a null icon from the lookup, is swallowed, so the frame
			// still opens with the default icon.
			ImageIcon frameIcon = ImageHandling.getIconFromClasspath("com/elratia/enterprise/servergui/images/config_icon_32.png");
			setIconImage(frameIcon.getImage());
		}
		catch (Exception e1) {
			// Ignore
		}

		buildGui();
		
		// Routes the frame's cancel action to this class's cancelButtonAction override, so
		// cancelling through HSJFrame reaches the override and its exit call.
		setCancelAction(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cancelButtonAction();
			}
		});

		// Minimum, preferred and actual size are all 740x650 and resizing is off, so the window
		// stays exactly that size; centring comes last so it uses the final size.
		setMinimumSize(MINIMUM_FRAME_SIZE);
		setPreferredSize(MINIMUM_FRAME_SIZE);
		setSize(MINIMUM_FRAME_SIZE);
		setResizable(false);
		WindowSizing.centerWindow(this, true);
		
	}
	
	private void buildGui() {
		// Set before the panel is created so its components get Alloy UI delegates;
		// UIManager.setLookAndFeel is process-wide, and on failure only a warning is logged and
		// the previous look and feel stays.
		try {
			HSFontTheme fonts = new HSFontTheme();
			AlloyTheme alloyTheme = new DefaultAlloyTheme(fonts);
			LookAndFeel lnf = new AlloyLookAndFeel(alloyTheme);
			UIManager.setLookAndFeel(lnf);
		}
		catch (Exception e) {
			logger.warn("Error setting look and feel.", e);
		}
		
		createSequelUserPanel = new CreateSequelUserPanel(createSequelUserInfo);
		setDefaultButton(createSequelUserPanel.getBtnCreateUser());
		setCancelButton(createSequelUserPanel.getBtnCancel());   // triggers cancelButtonAction() method in this class
		
		Container c = this.getContentPane();
		c.setLayout(new GridBagLayout());
		// Row 0 holds the panel with weight 1.0 in both directions so it takes all spare space;
		// the status bar goes in row 1 with no vertical weight.
		c.add(createSequelUserPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Must come after the panel is added, because setupStatusBar attaches the hover listener
		// only to buttons already inside the content pane.
		setupStatusBar(c);
	}
	
	private void setupStatusBar(Container c) {
		statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());

		JPanel textPanel = new JPanel();
		// 22 pixels fixes the strip's height; its width comes from the BOTH fill and the 1.0
		// horizontal weight in statusPanel.
		textPanel.setPreferredSize(new Dimension(22, 22));
		textPanel.setMinimumSize(new Dimension(22, 22));
		textPanel.setLayout(new GridBagLayout());
		textPanel.setBorder(statusBorder);
		textPanel.add(statusBarLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
		statusPanel.add(textPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(1, 0, 2, 0), 0, 0));

		c.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		// One-shot with coalescing, so each restart pushes the single pending clear 20 seconds
		// further out rather than queuing several.
		timer.setRepeats(false);
		timer.setCoalesce(true);

		mo = new MouseAdapter() {
			// Shows the hovered button's Action LongDescription without saving it; a button with
			// no Action leaves the bar unchanged.
			public void mouseEntered(MouseEvent ev) {
				Object src = ev.getSource();
				if (src instanceof AbstractButton) {
					AbstractButton item = (AbstractButton) ev.getSource();
					if (item.getAction() != null)
						setStatusBarText((String) item.getAction().getValue("LongDescription"), false);
				}
				else if (src instanceof JLabel) {
					if (((JLabel) src).getIcon() instanceof ImageIcon) {
						setStatusBarText(((ImageIcon) ((JLabel) src).getIcon()).getDescription(), false);
					}
				}
			}

			// Releasing or leaving restores the saved text and icon through the JLabel overload
			// with save false, undoing the hover message without changing the saved state.
			public void mouseReleased(MouseEvent ev) {
				JLabel lbl = new JLabel(statusBarText);
				lbl.setIcon(statusBarIcon);

				setStatusBarText(lbl, false);
			}

			public void mouseExited(MouseEvent ev) {
				JLabel lbl = new JLabel(statusBarText);
				lbl.setIcon(statusBarIcon);

				setStatusBarText(lbl, false);
			}
		};
		this.setMouseListenerOnContainer(c, mo);
	}
	
	/**
	 * Overrides HSJFrame's cancelButtonAction() to exit the program afterwards.
	 */
	public void cancelButtonAction() {
		super.cancelButtonAction();
		// Shut down because told to stop
		SequelPortConfig.performSystemExit(1);
	}
	
	/**
	 * Recurses through nested containers and attaches the listener to AbstractButton instances
	 * only; a button's own children are not visited, and components added after this runs get no
	 * listener.
	 */
	private void setMouseListenerOnContainer(Container container, MouseListener mo) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; ++i) {
			Component c = components[i];
			if (c instanceof AbstractButton) {
				c.addMouseListener(mo);
			}
			else if (c instanceof Container) {
				this.setMouseListenerOnContainer((Container) c, mo);
			}
		}
	}
	/**
	 * Display the given text string in the status bar.
	 * 
	 * @param message
	 *            is the message to display.
	 */
	public void setStatusBarText(final String message, final boolean save) {
		// The update is posted to the event thread, the same thread the timer's clear runs on.
		// Timer rule: a non-empty saved message or a non-blank new one restarts the countdown, and
		// only when both are empty is it stopped. Example: saved "" and message "  " stops the
		// timer, while saved "Ready" restarts it for any message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (statusBarText.length() > 0) {
					timer.restart();
				}
				else if (message.trim().length() > 0) {
					timer.restart();
				}
				else { // we are already empty - make sure the timer is
					// stopped
					timer.stop();
				}
				// With save false only the label changes, so a later mouse exit brings back the
				// earlier saved text; the icon is always cleared because this overload carries
				// none.
				if (save) {
					statusBarText = message;
					statusBarIcon = null;
				}
				statusBarLabel.setText(message);
				statusBarLabel.setIcon(null);
			}
		});
	}
	
	/**
	 * Display the given text label's icon and text in the status bar.
	 * 
	 * @param lbl
	 *            is the message to display.
	 */
	public void setStatusBarText(final JLabel lbl, final boolean save) {
		// Same timer rule and save behaviour as the String overload, but text and icon both come
		// from lbl, read when the posted task runs rather than when this is called.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String message = lbl.getText();
				if (statusBarText.length() > 0) {
					timer.restart();
				}
				else if (message.trim().length() > 0) {
					timer.restart();
				}
				else { // we are already empty - make sure the timer is
					// stopped
					timer.stop();
				}
				if (save) {
					statusBarText = message;
					statusBarIcon = lbl.getIcon();
				}
				statusBarLabel.setText(message);
				statusBarLabel.setIcon(lbl.getIcon());
			}
		});
	}

	/**
	 * Adds a panel to the right side of the status bar.
	 * 
	 * @param newPanel
	 *            is the panel to add.
	 */
	public void addStatusPanel(JPanel newPanel) {
		// A gridx of -1 is GridBagConstraints.RELATIVE, so each new panel lands to the right of
		// the previous one. Zero horizontal weight keeps it at 150 pixels while the message strip
		// takes the rest. statusPanel is null until setupStatusBar has run.
		newPanel.setBorder(statusBorder);
		newPanel.setPreferredSize(new Dimension(150, 22));
		newPanel.setMinimumSize(new Dimension(150, 22));
		this.statusPanel.add(newPanel, new GridBagConstraints(-1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 0, 2, 0), 0, 0));
	}

}
