package com.garmeno.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A Frame containing an AboutBox for a system.
 * The displayed frame contains a title,
 * and an Icon.
 * 
 */
public class AboutBox extends JFrame {
	
	private JLabel titleLabel;
	private JLabel iconLabel;

	/**
	 * This constructor creates the AboutBox and packs the Frame.
	 * @param title the title for the about box, jframe title.
	 * @param sloganText the slogan text for the about box.
	 * @param icon the icon displayed in the about box.
	 */
	public AboutBox(Component parent, String title, String sloganText, Icon icon) {
		super(title);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { close(); }
		});
		this.addKeyListener (new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Fires only while the frame itself holds keyboard focus; labels here take none.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) close();
			}
		});
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.setBackground(Color.white);
		contentPane.setLayout(new GridBagLayout());
		iconLabel = new JLabel(icon, SwingConstants.CENTER);
		titleLabel = new JLabel(title, SwingConstants.CENTER);
		Font labelFont = titleLabel.getFont();
		// The title is 16 points and bold; slogan lines get 10 points below.
		Font bigFont = labelFont.deriveFont(16f);
		titleLabel.setFont(bigFont.deriveFont(Font.BOLD));
		addRow(contentPane, iconLabel, true);
		addRow(contentPane, titleLabel, true);
		// Starts again from the default label font, so slogan lines are not bold.
		labelFont = labelFont.deriveFont(10f);
		// sloganText must not be null. Runs of newlines are one delimiter, so blank lines are
		// dropped, and empty text adds no rows.
		StringTokenizer st = new StringTokenizer(sloganText, "\n");
		JLabel textLabel; 
		while (st.hasMoreElements()) {
			String sloganTextLine = st.nextToken();
			textLabel = new JLabel(sloganTextLine, SwingConstants.CENTER);
			textLabel.setFont(labelFont);
			addRow(contentPane, textLabel, false);
		}
		getContentPane().add(contentPane);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Centering must follow pack so it uses the final packed size.
		pack();
		SwingTools.centerComponentOnScreen(this);
	}

	/**
	 * Hides and disposes of the window.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Adds a row/line to the AboutBox.
	 */ 
	private static void addRow(Container contentPane, Component widget, boolean isFirst) {
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER ends the row, so widgets stack one per line in call order.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		// Only icon and title get 5-pixel padding; slogan lines sit tight.
		if (isFirst) gbc.insets = new Insets(5, 5, 5, 5);
		contentPane.add(widget, gbc);
	}
	
}
