/*
 * Shows an FTP log and a job log on two read-only tabs of a dialog, with a Close button and a
 * status label below them. jbInit builds the layout with placeholder text and gives each text area
 * its own StringFinderAdapter key listener. The three-argument constructor puts in the real log
 * text once the window opens. Switching tabs calls requestFocus on the adapter of the tab now
 * shown and shows that area's caret.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InstallLogViewer extends HSJDialog implements StatusUpdate {
	private static final long serialVersionUID = -6847462194951116069L;
	/**
	 * Tab positions. jbInit must insert the FTP tab first, because inserting at LOG_INDEX needs a
	 * tab already at index 0.
	 */
	static private final int FTP_INDEX = 0, LOG_INDEX = 1;
	static private ResourceBundleHandler rbh = ResourceBundleHandler
	    .getHandler("com.elratia.prodmaint.pmwizard.client.InstallLogViewer");
	private JTabbedPane logTabs = new JTabbedPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel buttonPanel = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JButton closeButton = new JButton();
	private JPanel ftpLogPanel = new JPanel();
	private JPanel jobLogPanel = new JPanel();
	private JScrollPane ftpLogScrollPane = new JScrollPane();
	private JScrollPane jobLogScrollPane = new JScrollPane();
	private GridBagLayout ftpLogPanelLayout = new GridBagLayout();
	private GridBagLayout jobLogPanelLayout = new GridBagLayout();
	private HSJTextArea ftpLogTA = new HSJTextArea();
	private HSJTextArea jobLogTA = new HSJTextArea();
	private JLabel descLbl = new JLabel();
	private StringFinderAdapter ftpSFA = null;
	private StringFinderAdapter logSFA = null;

	
	/**
	 * Builds the layout with no log text, so both tabs keep the placeholder.
	 */
	public InstallLogViewer() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If jbInit throws, the window listener is never added and the placeholders stay.
	 */
	public InstallLogViewer(JFrame owner, String ftpLog, String installLog) {
		super(owner, true);
		try {
			jbInit();
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent evt) {
					// Runs after the window has opened, queued behind pending events, and replaces
					// the placeholder text set in jbInit.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ftpLogTA.setText(ftpLog);
							jobLogTA.setText(installLog);
							//Needs to use a monospaced font. 
				    		Font fixedFont = new Font("Monospaced", Font.PLAIN, 12);

				    		jobLogTA.setFont(fixedFont);
							// Moves the caret to the start, so each area shows the top of its log
							// rather than the end of the text just set.
							ftpLogTA.setCaretPosition(0);
							jobLogTA.setCaretPosition(0);
							// A read-only area does not show its caret when it gains focus, so the
							// caret is made visible here and again on each tab change.
							ftpLogTA.getCaret().setVisible(true);
							jobLogTA.getCaret().setVisible(true);
							// Tab 0, the FTP log, is selected when the dialog opens, so its
							// adapter gets the first focus request.
							ftpSFA.requestFocus();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
    	getContentPane().setLayout(gridBagLayout1);
    	setTitle(rbh.getText("Title"));
    	buttonPanel.setLayout(flowLayout1);
    	flowLayout1.setAlignment(FlowLayout.RIGHT);
    	flowLayout1.setHgap(6);
    	flowLayout1.setVgap(6);
    	closeButton.setText(rbh.getText("Close_Button"));
    	// Uses the first character of the resource text. An empty text throws here, and the
    	// constructor's catch prints it.
    	closeButton.setMnemonic(rbh.getText("Close_Button_Mnemonic").charAt(0));
    	closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
            	closeButton_actionPerformed(e);
            }
    		});

    	setCancelButton(closeButton);
    	jobLogPanel.setLayout(jobLogPanelLayout);
    	ftpLogPanel.setLayout(ftpLogPanelLayout);
    	ftpLogTA.setText(rbh.getText("No_Log"));
    	ftpLogTA.setEditable(false);
    	ftpLogTA.setCaretPosition(0);
    	jobLogTA.setText(rbh.getText("No_Log"));
    	jobLogTA.setEditable(false);
    	jobLogTA.setCaretPosition(0);
    	buttonPanel.add(closeButton, null);
    	logTabs.setPreferredSize(new Dimension(970, 500));
    	setCancelButton(closeButton);
    	setDefaultButton(closeButton);
    	// Row 0 holds the tabs with both weights 1.0, so they take all extra space. The button row
    	// spans two columns and the status label sits in row 2.
    	getContentPane().add(logTabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 6, 12), 0, 0));
    	logTabs.add(ftpLogPanel, rbh.getText("FTP_Log_Tab"), FTP_INDEX);
    	logTabs.add(jobLogPanel, rbh.getText("Job_Log_Tab"), LOG_INDEX);
    	getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    	descLbl.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    	getContentPane().add(descLbl, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    	ftpLogPanel.add(ftpLogScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    	ftpLogScrollPane.getViewport().add(ftpLogTA, null);
    	// Each adapter is built with this dialog and its own text area. The tab listener below
    	// picks the adapter that matches the selected tab.
    	ftpSFA = new StringFinderAdapter(this, ftpLogTA);
    	ftpLogTA.addKeyListener(ftpSFA);
    	jobLogPanel.add(jobLogScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    	jobLogScrollPane.getViewport().add(jobLogTA, null);
    	logSFA = new StringFinderAdapter(this, jobLogTA);
    	jobLogTA.addKeyListener(logSFA);
    	logTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Any index other than LOG_INDEX, including -1 when no tab is selected, is treated
				// as the FTP tab.
				if (logTabs.getSelectedIndex() == LOG_INDEX){
					logSFA.requestFocus();
					jobLogTA.getCaret().setVisible(true);
				} else {
					ftpSFA.requestFocus();
					ftpLogTA.getCaret().setVisible(true);
				}
				
			}});
	}

	/**
	 * Replaces the text of the bevelled label under the buttons.
	 */
	public void setStatusText(String status) {
		descLbl.setText(status);
	}

	/**
	 * Hides the dialog, then disposes of it to release its window resources.
	 */
	private void closeButton_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
}
