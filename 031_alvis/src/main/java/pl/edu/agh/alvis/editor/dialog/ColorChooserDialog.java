package pl.edu.agh.alvis.editor.dialog;

import java.awt.Color;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * 
 *         Dialog with panel with colors to set the color of connectors or cells
 */

public class ColorChooserDialog extends javax.swing.JDialog
{
	/** Initial color shown in the chooser */
	Color color;
	/** Dialog color chooser */
	private javax.swing.JColorChooser colorChooser;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton notOkButton;
	private javax.swing.JButton okButton;

	/**
	 * 
	 * @param parent
	 *            parent form
	 * @param modal
	 * @param c
	 *            default color which will be set in the dialog
	 */
	public ColorChooserDialog(java.awt.Frame parent, boolean modal, Color c)
	{
		super(parent, modal);
		this.color = c;
		// initComponents creates the chooser, so it must run before the initial color is applied.
		initComponents();
		this.colorChooser.setColor(color);
	}

	/**
	 * Initialize all components
	 */
	private void initComponents()
	{

		colorChooser = new javax.swing.JColorChooser();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		notOkButton = new javax.swing.JButton();

		// Closing the window disposes the dialog without touching the editor, the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(),
				javax.swing.BoxLayout.Y_AXIS));

		getContentPane().add(colorChooser);

		buttonPanel.setPreferredSize(new java.awt.Dimension(621, 50));

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});

		notOkButton.setText("Cancel");
		notOkButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				notOkButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(
				buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		// The growable leading gap of 485 pushes both buttons to the right edge, with a fixed gap
		// of 37 after OK.
		buttonPanelLayout
				.setHorizontalGroup(buttonPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								buttonPanelLayout
										.createSequentialGroup()
										.addContainerGap(485, Short.MAX_VALUE)
										.addComponent(notOkButton)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(okButton).addGap(37, 37,
												37)));
		// The growable gap keeps the buttons at the bottom, above a fixed gap of 25.
		buttonPanelLayout
				.setVerticalGroup(buttonPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								buttonPanelLayout
										.createSequentialGroup()
										.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(
												buttonPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(okButton)
														.addComponent(
																notOkButton))
										.addGap(25, 25, 25)));

		getContentPane().add(buttonPanel);

		pack();
	}

	/**
	 * Listener to ok button
	 * 
	 * @param evt
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The color goes to the editor obtained from AlvisManager, not to the parent frame. The
		// repaint shows it at once.
		BasicGraphEditor editor = AlvisManager.getAlvisGraphManager()
				.getEditor();
		editor.setCurrentColor(this.colorChooser.getColor());
		editor.repaint();
		this.dispose();
	}

	/**
	 * Listener to not ok button
	 * 
	 * @param evt
	 */
	private void notOkButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.dispose();
	}
}
