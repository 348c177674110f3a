/*
 * Shows an undecorated, centred startup window with an icon, a status message, a 0 to 100 progress
 * bar and optional slogan lines, and closes it once progress reaches 100. The constructor lays out
 * and shows the window, then starts a daemon thread whose run() polls progressValue every 100 ms.
 * Callers advance it only through updateProgressBar. The thread hands close() to the event
 * dispatch thread through invokeLater. If progress never reaches 100, the window stays open until
 * close() is called directly.
 */
package com.garmeno.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow implements Runnable {
	
	private JProgressBar progressBar;
	private JComponent contentPane;
	private JLabel messageLabel;
	/**
	 * Copy of the bar's value, written by updateProgressBar and read by the polling thread. It is
	 * volatile so that thread sees each write.
	 */
	private volatile int progressValue;

	public SplashScreen(String programName, String sloganText, Icon icon) {
		windowInit();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		initLayout(programName, sloganText, icon);
		show();
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Initializes the layout for the SplashScreen window.
	 */
	private void initLayout(String programName, String sloganText, Icon icon) {
		// Create the window.
		setSize(icon.getIconWidth() + (icon.getIconWidth() / 4), icon.getIconHeight() * 2);
		contentPane = (JComponent) getContentPane();
		contentPane.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		contentPane.setBackground(Color.white);
		contentPane.setLayout(new GridBagLayout());
		// Create the widgets
		JLabel pictureLabel = new JLabel(icon);
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		messageLabel = new JLabel("Starting " + programName);
		Font labelFont = messageLabel.getFont();
		addRow(contentPane, pictureLabel, true);
		addRow(contentPane, messageLabel, true);
		addRow(contentPane, progressBar, true);
		labelFont = labelFont.deriveFont(10f);
		// Each newline-separated slogan piece becomes its own centred 10-point row with no margin.
		// StringTokenizer skips empty pieces, so an empty slogan adds no rows.
		StringTokenizer st = new StringTokenizer(sloganText, "\n");
		JLabel textLabel; 
		while (st.hasMoreElements()) {
			String sloganTextLine = st.nextToken();
			textLabel = new JLabel(sloganTextLine, SwingConstants.CENTER);
			textLabel.setFont(labelFont);
			addRow(contentPane, textLabel, false);
		}

		// Replaces the icon-based size set above with the preferred size of the laid-out rows.
		pack();
		SwingTools.centerComponentOnScreen(this);
		// Goes through the normal update path so that the label, the bar and progressValue start
		// out consistent at 0.
		updateProgressBar("Starting " + programName, 0);
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Updates the progress bar and text.
	 */
	public void updateProgressBar(String message, int value) {
		// JProgressBar clamps the value to its 0 to 100 range, so reading it back stores 150 as
		// 100 and -5 as 0 in progressValue, the value the polling thread tests.
		progressBar.setValue(value);
		progressValue = progressBar.getValue();
		progressBar.setString(message);
		// The label shows the same text that is set as the bar's string.
		messageLabel.setText(progressBar.getString());
		centerMessage();
	}

	/**
	 * Centers the message using SwingConstants - Horizontal Alignment.
	 */
	private void centerMessage() {
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Adds a row/line to the SplashScreen.
	 */ 
	private static void addRow(Container contentPane, Component widget, boolean isFirst) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		if (isFirst) gbc.insets = new Insets(5, 5, 5, 5);
		contentPane.add(widget, gbc);
	}

	/**
	 * Waits until the progress bar reaches 100, then closes the window.
	 */
	public void run() {
		// Loops until progressValue reaches 100. An interrupted sleep only prints and the polling
		// continues.
		while(progressValue < 100) {
			try {
				Thread.sleep(100); // milliseconds
			} catch(Exception ex) {
				System.out.println("error");
			}
		}
		// The window is closed on the event dispatch thread, not on this worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				close();
			}
		});
	}

}
