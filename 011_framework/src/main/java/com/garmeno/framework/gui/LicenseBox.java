/*
 * Builds a fixed-size, non-resizable window centred on screen that shows read-only license text in
 * a scrolling text area above an Ok button. Escape, Enter, the close box and the button all end in
 * close(), which hides and disposes the frame. close(ActionEvent) just forwards to close() and
 * ignores the event.
 */
package com.garmeno.framework.gui;

import com.garmeno.framework.actions.GenericActionListener;
import com.garmeno.framework.util.OperatingSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A Frame displaying the license text for a system.
 * 
 */
public class LicenseBox extends JFrame {
	
	public static final int WIDTH = 500;
	public static final int HEIGHT = 400;

	/**
	 * Text area width in columns. It is raised from 40 to 55 when OperatingSystem reports an older
	 * Macintosh JDK, and this happens before the text area is built.
	 */
	private int columns = 40;

	/**
	 * This constructor creates the LicenseBox and packs the Frame.
	 * @param title the title for the license box, jframe title.
	 * @param text the license text shown in the box.
	 */
	public LicenseBox(Component parent, String title, String text) throws Throwable {
		super(title);
		// This call and the later pack() both take their size from the overridden
		// getPreferredSize, so the frame stays 500 by 400 whatever the text.
		setSize(getPreferredSize());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { close(); }
		});
		this.addKeyListener (new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) close();
			}
		});
		if (OperatingSystem.isOlderMacintoshJDK()) {
			columns = 55;
		}
		JPanel contentPane = new JPanel(new GridBagLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		contentPane.setBackground(Color.white);
		JTextArea textArea = SwingTools.createTextArea("License", 20, columns, 4, true, text);
		textArea.setEditable(false);
		JScrollPane jsp = new JScrollPane(textArea);
		addRow(contentPane, jsp, true);
		// The button's listener is made by GenericActionListener from the ActionListener
		// interface, the method name actionPerformed, this box and the method name close, so
		// renaming the close overloads can break the button.
		JButton okButton = SwingTools.createButton("Ok", "Close the License Box",
			(ActionListener) GenericActionListener.create(java.awt.event.ActionListener.class,
			"actionPerformed", this, "close"));
		addRow(contentPane, okButton, true);
		getContentPane().add(contentPane);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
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
	 * Event-taking form of close; the event is ignored.
	 */
	public void close(ActionEvent ae) {
		close();
	}

	/**
	 * Fixed at WIDTH by HEIGHT (500 by 400) regardless of content.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(LicenseBox.WIDTH, LicenseBox.HEIGHT);
	}

	/**
	 * Adds a row/line to the LicenseBox.
	 */ 
	private static void addRow(Container contentPane, Component widget, boolean isFirst) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		// Every call in this class passes true, so both rows get a 5-pixel margin on each side.
		// REMAINDER ends the row, which stacks the scroll pane above the button.
		if (isFirst) gbc.insets = new Insets(5, 5, 5, 5);
		contentPane.add(widget, gbc);
	}
	
}
