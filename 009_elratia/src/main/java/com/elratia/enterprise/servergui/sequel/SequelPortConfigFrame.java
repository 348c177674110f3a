/*
 * Builds the fixed-size configuration window for the SEQUEL web server. The constructor stores the
 * Tomcat, Apache httpd and JDBC descriptors plus the load-error and port-change flags. buildGui
 * installs the Alloy look and feel and wraps a SequelPortConfigPanel built from those values, with
 * a status bar underneath. The panel's own error verdict replaces the errorLoading argument, and
 * only when that verdict is false does the constructor start the panel's tests in a thread.
 * Closing the window runs cancelButtonAction and then exits with status 0, while hover text in the
 * status bar is temporary and saved text lasts until the 20-second timer clears it.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.lnf.HSFontTheme;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.enterprise.servergui.ApacheHttpdConfInfo;
import com.elratia.enterprise.servergui.TomcatServerXMLInfo;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SequelPortConfigFrame extends HSJFrame {

	private static final Logger logger = LogManager.getLogger("PortConfig");

	static {
		// Class-initialisation hook; it completes before any frame here is constructed, and so
		// before buildGui sets the look and feel.
		LookAndFeelAdjustments.makeLookAndFeelAdjustments();
	}

	private static final int DEFAULT_MINIMUM_WIDTH = 670;
	private static final int DEFAULT_MINIMUM_HEIGHT = 560;
	private static final Dimension DEFAULT_MINIMUM_FRAME_SIZE = new Dimension(DEFAULT_MINIMUM_WIDTH, DEFAULT_MINIMUM_HEIGHT);
	/**
	 * Only the height differs: the constructor picks 670x590 instead of 670x560 when
	 * useLargerFrameHeight is true.
	 */
	private static final int LARGER_MINIMUM_HEIGHT = 590;
	private static final Dimension LARGER_MINIMUM_FRAME_SIZE = new Dimension(DEFAULT_MINIMUM_WIDTH, LARGER_MINIMUM_HEIGHT);
	
	/**
	 * Shows the current message; statusBarText and statusBarIcon hold the saved one that mouse
	 * exit and release restore.
	 */
	private JLabel statusBarLabel = new JLabel();
	private String statusBarText = new String("");
	private Icon statusBarIcon = null;
	private JPanel statusPanel = null;
	private Border statusBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

	private MouseListener mo = null;

	// Clears the status bar after a period of time
	private Timer timer = new Timer(20000, new ActionListener() {
		// Runs on the Swing event thread once 20000 ms pass without a restart, clearing the saved
		// and displayed text and icon together.
		public void actionPerformed(ActionEvent e) {
			statusBarText = "";
			statusBarIcon = null;
			statusBarLabel.setText(statusBarText);
			statusBarLabel.setIcon(statusBarIcon);
		}
	});
	
	/**
	 * Static, so it refers to the panel of the most recently built frame; the constructor's
	 * runTestsInThread call goes through it after buildGui assigns it.
	 */
	private static SequelPortConfigPanel portConfigPanel;

	private boolean errorLoading;     // Error state determined before this GUI was started
	private String errorLoadingHTML;  // Error message determined before this GUI was started
	/**
	 * This class only forwards these descriptors and the stoppedServer and auto-port flags to
	 * SequelPortConfigPanel in buildGui.
	 */
	private TomcatServerXMLInfo tomcatServerInfo;
	private JdbcServiceDescriptor prodServerDescriptor;
	private ApacheHttpdConfInfo apacheHttpdConfInfo;
	
	private boolean stoppedServer;
	
	private boolean autoDatabasePortChange;
	private boolean autoPortAssignmentOccurred;
	
	public SequelPortConfigFrame(TomcatServerXMLInfo tomcatServerInfo, ApacheHttpdConfInfo apacheHttpdConfInfo, boolean errorLoading, String errorLoadingHTML, 
			boolean userStoppedServer, boolean useLargerFrameHeight, 
			boolean autoDatabasePortChange, boolean autoPortAssignmentOccurred, JdbcServiceDescriptor prodServerDescriptor) {
		
		// Assigned before buildGui, because buildGui reads every one of them to construct the
		// panel.
		this.tomcatServerInfo = tomcatServerInfo;
		this.apacheHttpdConfInfo = apacheHttpdConfInfo;
		this.errorLoading = errorLoading;
		this.errorLoadingHTML = errorLoadingHTML;
		this.stoppedServer = userStoppedServer;
		this.autoDatabasePortChange = autoDatabasePortChange;
		this.autoPortAssignmentOccurred = autoPortAssignmentOccurred;
		this.prodServerDescriptor = prodServerDescriptor;
		
		this.setTitle("SEQUEL Web Server Configuration Manager");

		try {
			// Icon failures, including a null icon, are swallowed so the frame still opens with
			// the default icon.
			ImageIcon frameIcon = ImageHandling.getIconFromClasspath("com/elratia/enterprise/servergui/images/config_icon_32.png");
			setIconImage(frameIcon.getImage());
		}
		catch (Exception e1) {
			// Ignore
		}

		this.buildGui();
		
		// Example: with useLargerFrameHeight true, 670x590 becomes both the minimum and the
		// current size, and disabling resizing keeps it there before centring.
		Dimension minimumFrameSize = SequelPortConfigFrame.DEFAULT_MINIMUM_FRAME_SIZE;
		if (useLargerFrameHeight) {
			minimumFrameSize = SequelPortConfigFrame.LARGER_MINIMUM_FRAME_SIZE;
		}
		setMinimumSize(minimumFrameSize);
		setSize(minimumFrameSize);
		setResizable(false);
		WindowSizing.centerWindow(this, true);
		
		// Tests the value buildGui copied from the panel, not the constructor argument, so a panel
		// that finds its own load error also suppresses the tests.
		if (!this.errorLoading) {
			portConfigPanel.runTestsInThread();
		}
	}
	
	private void buildGui() {
		// Installed before the panel is constructed so its components pick up Alloy; the setting
		// is process-wide, and on failure only a warning is logged.
		try {
			HSFontTheme fonts = new HSFontTheme();
			AlloyTheme alloyTheme = new DefaultAlloyTheme(fonts);
			LookAndFeel lnf = new AlloyLookAndFeel(alloyTheme);
			UIManager.setLookAndFeel(lnf);
		}
		catch (Exception e) {
			logger.warn("Error setting look and feel.", e);
		}
		
		// The panel receives every stored value plus this frame.
		portConfigPanel = new SequelPortConfigPanel(tomcatServerInfo, apacheHttpdConfInfo, errorLoading, errorLoadingHTML, stoppedServer, 
				autoDatabasePortChange, autoPortAssignmentOccurred, prodServerDescriptor, this);
		
		// Once the panel is built, that is the error loading state
		this.errorLoading = portConfigPanel.isErrorLoading();
		
		setDefaultButton(portConfigPanel.getBtnOK());
		setCancelButton(portConfigPanel.getBtnCancel());
		
		// Closing is left to the listener: the title-bar close runs cancelButtonAction and then
		// exits with status 0.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButtonAction();
				SequelPortConfig.performSystemExit(0);
			}
		});
		
		Container c = this.getContentPane();
		c.setLayout(new GridBagLayout());
		// The panel in row 0 takes all spare space, and the status bar in row 1 has no vertical
		// weight.
		c.add(portConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Runs last so that the listener walk inside setupStatusBar finds the panel's buttons and
		// labels.
		this.setupStatusBar(c);
	}

	private void setupStatusBar(Container c) {
		statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());

		JPanel textPanel = new JPanel();
		// 22 pixels sets the bar's height, while the horizontal fill and weight let the message
		// strip widen with the frame.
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

		// One-shot with coalescing, so repeated restarts keep just one pending clear.
		timer.setRepeats(false);
		timer.setCoalesce(true);

		mo = new MouseAdapter() {
			// Hover shows temporary text without saving it: a button's Action LongDescription, or
			// the description of a label's ImageIcon. A missing LongDescription arrives as null,
			// which the String overload tolerates.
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

			// Release and exit both restore the saved text and icon by wrapping them in a
			// throwaway JLabel for the label overload, so the saved state is left as it was.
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
	 * Depth-first walk. Buttons and labels are matched before the Container test, so each gets the
	 * listener but its children are skipped. Later additions are not covered.
	 */
	private void setMouseListenerOnContainer(Container container, MouseListener mo) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; ++i) {
			Component c = components[i];
			if (c instanceof AbstractButton || c instanceof JLabel) {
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
		// Queued to the event thread, where the timer also fires. A non-empty saved message or a
		// non-blank new one restarts the 20-second countdown; otherwise it stops. Example: saved
		// "" and message null stops the timer and sets the label text to null.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (statusBarText.length() > 0) {
					timer.restart();
				}
				else if (message != null && message.trim().length() > 0) {
					timer.restart();
				}
				else { // we are already empty - make sure the timer is
					// stopped
					timer.stop();
				}
				// save true makes this the message that hover exits restore and the timer later
				// clears; the icon is dropped since a plain string carries none.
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
		// Reads text and icon from lbl when the queued task runs; the timer rule matches the
		// String overload, but with save true the saved icon becomes lbl's icon.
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
		// Column -1 is RELATIVE, placing each new panel after the previous one on the right.
		// Weight 0 keeps it at 150x22 while the message strip absorbs leftover width. statusPanel
		// exists only after setupStatusBar has run.
		newPanel.setBorder(statusBorder);
		newPanel.setPreferredSize(new Dimension(150, 22));
		newPanel.setMinimumSize(new Dimension(150, 22));
		this.statusPanel.add(newPanel, new GridBagConstraints(-1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 0, 2, 0), 0, 0));
	}

}
