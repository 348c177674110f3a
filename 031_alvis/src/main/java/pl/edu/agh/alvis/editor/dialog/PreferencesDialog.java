/*
 * Edits the compiler settings kept in the Preferences node from AlvisEditorPreferences: compiler
 * location, temporary file base name, output directory and three option flags. The constructor
 * lays out a Compiler tab with a GridBagLayout and an Options tab with a SpringLayout. It then
 * prints the node's keys to standard output and fills each control from its key or a default. OK
 * writes all six keys back through actionPerformed, Cancel writes nothing, and both then hide and
 * dispose the dialog. The key strings used for loading and for saving must stay identical, or
 * saved values will not reappear.
 */
package pl.edu.agh.alvis.editor.dialog;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

public class PreferencesDialog extends JDialog implements ActionListener {

	private final JPanel contentPanel = new JPanel();
	private JTextField jarFileName;
	private JLabel lblAlvisCompiler;
	private JLabel infoLabel;
	private JTextField outputDir;
	private JTextField tmpFile;
	private JLabel lblOutputDirectory;
	private JCheckBox chckbxGenerateAlvishs;
	private JCheckBox chckbxUseModelFile;
	private JCheckBox chckbxRememberLastDirectory;
	
	/**
	 * Fetched from the AlvisManager singleton when the dialog is created, before the constructor
	 * body runs.
	 */
	BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();

	/**
	 * Create the dialog.
	 */
	public PreferencesDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);

		// This replaces the modality passed to the constructor, so while shown the dialog always
		// blocks input to every window of the application.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		contentPanel.add(tabbedPane);
		
		JPanel compilerOpts = new JPanel();
		compilerOpts.setForeground(Color.BLACK);
		// An outer black line surrounds a titled border whose title is empty, so the inner border
		// adds only its line.
		compilerOpts.setBorder(new CompoundBorder(new LineBorder(Color.BLACK), new TitledBorder(new LineBorder(new Color(184, 207, 229)), "", TitledBorder.LEADING, TitledBorder.TOP, null, null)));
		tabbedPane.addTab("Compiler", null, compilerOpts, null);
		GridBagLayout gbl_compilerOpts = new GridBagLayout();
		// Columns 0, 1 and 3 hold the labels, fields and buttons, and column 2 stays empty at
		// width 0. Only column 1 has weight 1.0, so extra width stretches the text fields. Only
		// the trailing empty row has a nonzero row weight, so spare height gathers below the four
		// 32-pixel rows and keeps them at the top.
		gbl_compilerOpts.columnWidths = new int[]{141, 141, 0, 70, 0};
		gbl_compilerOpts.rowHeights = new int[]{32, 32, 32, 32, 0};
		gbl_compilerOpts.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_compilerOpts.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		compilerOpts.setLayout(gbl_compilerOpts);
		
		lblAlvisCompiler = new JLabel("Alvis compiler");
		lblAlvisCompiler.setForeground(Color.BLACK);
		lblAlvisCompiler.setToolTipText("Provide a valid alvisc location");
		GridBagConstraints gbc_lblAlvisCompiler = new GridBagConstraints();
		gbc_lblAlvisCompiler.fill = GridBagConstraints.BOTH;
		gbc_lblAlvisCompiler.insets = new Insets(0, 0, 5, 5);
		gbc_lblAlvisCompiler.gridx = 0;
		gbc_lblAlvisCompiler.gridy = 0;
		compilerOpts.add(lblAlvisCompiler, gbc_lblAlvisCompiler);
		lblAlvisCompiler.setFont(new Font("Dialog", Font.PLAIN, 9));
		jarFileName = new JTextField();
		lblAlvisCompiler.setLabelFor(jarFileName);
		jarFileName.setForeground(Color.BLACK);
		GridBagConstraints gbc_jarFileName = new GridBagConstraints();
		gbc_jarFileName.fill = GridBagConstraints.BOTH;
		gbc_jarFileName.insets = new Insets(0, 0, 5, 5);
		gbc_jarFileName.gridx = 1;
		gbc_jarFileName.gridy = 0;
		compilerOpts.add(jarFileName, gbc_jarFileName);
		// setColumns only sets the preferred width; fill BOTH in the weighted column lets the
		// field grow beyond it.
		jarFileName.setColumns(15);
		JButton btnFile = new JButton("File");
		
		GridBagConstraints gbc_btnFile = new GridBagConstraints();
		gbc_btnFile.fill = GridBagConstraints.BOTH;
		gbc_btnFile.insets = new Insets(0, 0, 5, 0);
		gbc_btnFile.gridx = 3;
		gbc_btnFile.gridy = 0;
		compilerOpts.add(btnFile, gbc_btnFile);

		btnFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Show dialog to open file
				String wd = System.getProperty("user.dir");
				JFileChooser fc = new JFileChooser(wd);
				int rc = fc.showDialog(null, mxResources.get("openFile"));
				if (rc == JFileChooser.APPROVE_OPTION) {
					// Stores the absolute path of whatever file was chosen, with no check on its
					// type.
					jarFileName.setText(fc.getSelectedFile().getAbsolutePath());
				}

			}
		});
		// The file icon of the current look and feel.
		btnFile.setIcon(UIManager.getIcon("FileView.fileIcon"));
		
		infoLabel = new JLabel("Temp file base name");
		infoLabel.setFont(new Font("Dialog", Font.BOLD, 8));
		infoLabel.setEnabled(true);
		GridBagConstraints gbc_infoLabel = new GridBagConstraints();
		gbc_infoLabel.anchor = GridBagConstraints.EAST;
		gbc_infoLabel.fill = GridBagConstraints.VERTICAL;
		gbc_infoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_infoLabel.gridx = 0;
		gbc_infoLabel.gridy = 1;
		compilerOpts.add(infoLabel, gbc_infoLabel);
		
		GridBagConstraints gbc_txtAlvistemp = new GridBagConstraints();
		gbc_txtAlvistemp.fill = GridBagConstraints.BOTH;
		gbc_txtAlvistemp.insets = new Insets(0, 0, 5, 5);
		gbc_txtAlvistemp.gridx = 1;
		gbc_txtAlvistemp.gridy = 1;
		
		tmpFile = new JTextField();
		infoLabel.setLabelFor(tmpFile);
		// Placeholder text only; the constructor later replaces it with the stored or default base
		// name.
		tmpFile.setText("xxxxx");
		GridBagConstraints gbc_tmpFile = new GridBagConstraints();
		gbc_tmpFile.insets = new Insets(0, 0, 5, 5);
		gbc_tmpFile.fill = GridBagConstraints.HORIZONTAL;
		gbc_tmpFile.gridx = 1;
		gbc_tmpFile.gridy = 1;
		compilerOpts.add(tmpFile, gbc_tmpFile);
		tmpFile.setColumns(10);
		JLabel label = new JLabel("");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.BOTH;
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 3;
		gbc_label.gridy = 1;
		compilerOpts.add(label, gbc_label);
		
		lblOutputDirectory = new JLabel("Output directory");
		lblOutputDirectory.setForeground(Color.BLACK);
		lblOutputDirectory.setFont(new Font("Dialog", Font.PLAIN, 9));
		GridBagConstraints gbc_lblOutputDirectory = new GridBagConstraints();
		gbc_lblOutputDirectory.fill = GridBagConstraints.BOTH;
		gbc_lblOutputDirectory.insets = new Insets(0, 0, 5, 5);
		gbc_lblOutputDirectory.gridx = 0;
		gbc_lblOutputDirectory.gridy = 2;
		compilerOpts.add(lblOutputDirectory, gbc_lblOutputDirectory);
		
		outputDir = new JTextField();
		lblOutputDirectory.setLabelFor(outputDir);
		
		GridBagConstraints gbc_outputDir = new GridBagConstraints();
		gbc_outputDir.fill = GridBagConstraints.BOTH;
		gbc_outputDir.insets = new Insets(0, 0, 5, 5);
		gbc_outputDir.gridx = 1;
		gbc_outputDir.gridy = 2;
		compilerOpts.add(outputDir, gbc_outputDir);
		outputDir.setColumns(10);
		
		JButton btnDir = new JButton("Dir");
		btnDir.setToolTipText("Select Directory");
		GridBagConstraints gbc_btnDir = new GridBagConstraints();
		gbc_btnDir.insets = new Insets(0, 0, 5, 0);
		gbc_btnDir.gridx = 3;
		gbc_btnDir.gridy = 2;
		compilerOpts.add(btnDir, gbc_btnDir);
		
		JLabel label_1 = new JLabel("");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.BOTH;
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 3;
		compilerOpts.add(label_1, gbc_label_1);
		
		JLabel label_2 = new JLabel("");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.BOTH;
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 3;
		compilerOpts.add(label_2, gbc_label_2);
		// Tab indices follow the order of addTab calls: 0 Compiler, 1 Options, 2 New tab. Tab 2 is
		// disabled below so it cannot be selected.
		tabbedPane.setEnabledAt(0, true);
		
		JPanel optionsPanel = new JPanel();
		tabbedPane.addTab("Options", null, optionsPanel, null);
		tabbedPane.setEnabledAt(1, true);
		SpringLayout sl_optionsPanel = new SpringLayout();
		optionsPanel.setLayout(sl_optionsPanel);
		
		chckbxGenerateAlvishs = new JCheckBox("Generate Alvis.hs");
		// The first box is anchored 10 pixels from the panel's top-left corner. The next two sit 6
		// and 8 pixels below their predecessor, and all share the first box's left edge.
		sl_optionsPanel.putConstraint(SpringLayout.NORTH, chckbxGenerateAlvishs, 10, SpringLayout.NORTH, optionsPanel);
		sl_optionsPanel.putConstraint(SpringLayout.WEST, chckbxGenerateAlvishs, 10, SpringLayout.WEST, optionsPanel);
		optionsPanel.add(chckbxGenerateAlvishs);
		
		chckbxUseModelFile = new JCheckBox("Use model file directory as output dir");
		sl_optionsPanel.putConstraint(SpringLayout.NORTH, chckbxUseModelFile, 6, SpringLayout.SOUTH, chckbxGenerateAlvishs);
		sl_optionsPanel.putConstraint(SpringLayout.WEST, chckbxUseModelFile, 0, SpringLayout.WEST, chckbxGenerateAlvishs);
		optionsPanel.add(chckbxUseModelFile);
		
		chckbxRememberLastDirectory = new JCheckBox("Remember last directory");
		sl_optionsPanel.putConstraint(SpringLayout.NORTH, chckbxRememberLastDirectory, 8, SpringLayout.SOUTH, chckbxUseModelFile);
		sl_optionsPanel.putConstraint(SpringLayout.WEST, chckbxRememberLastDirectory, 0, SpringLayout.WEST, chckbxGenerateAlvishs);
		optionsPanel.add(chckbxRememberLastDirectory);
		
		JPanel newTabPanel = new JPanel();
		tabbedPane.addTab("New tab", null, newTabPanel, null);
		tabbedPane.setEnabledAt(2, false);
		{
			// OK and Cancel both report to this dialog's actionPerformed, which tells them apart
			// by the action command strings set here. OK is also the default button, so Enter
			// saves.
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				cancelButton.addActionListener(this);
				buttonPane.add(cancelButton);
			}
		}
		
		// The key listing goes to standard output with no separator between names. A
		// BackingStoreException is printed and loading continues, and the finally block ends the
		// line in either case.
		Preferences prefs = AlvisEditorPreferences.getPrefs();
		// get a list of all keys
		System.out.print("Node's keys: ");
		try {
      
			for (String s : prefs.keys()) {
        System.out.print(s + "");
      }
		} catch (BackingStoreException e) {
      e.printStackTrace();
      
    } finally {
			System.out.println();
    }

		// Each get returns the stored string, or the given default when the key is absent. For
		// example, before any save the compiler field shows alvisc.sh and the output directory
		// shows the user's home.
		String  jfn = "alvisc.sh";
		jfn = prefs.get("alvisc_location", jfn);
		jarFileName.setText(jfn);
		
		jfn = "alvisTemp";
		jfn = prefs.get("alvisc_tmp_file_base_name", jfn);
		tmpFile.setText(jfn);
		outputDir.setText(prefs.get("alvisc_output_dir", System.getProperty("user.home")));
		
		// getBoolean falls back to false when a key is absent or its value is not true or false.
		chckbxGenerateAlvishs.setSelected(prefs.getBoolean("alvisc_generate_module", false));
		chckbxUseModelFile.setSelected(prefs.getBoolean("alvisc_use_output_dir", false));
		chckbxRememberLastDirectory.setSelected(prefs.getBoolean("alvisc_remember_last_dir", false));


	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if ("OK".equals(e.getActionCommand())) {
			Preferences prefs = AlvisEditorPreferences.getPrefs();
			// All six keys are written, changed or not. Text is stored as typed, so an emptied
			// field saves an empty string, and the next load shows that empty string instead of
			// the default.
			prefs.put("alvisc_location", jarFileName.getText());
			prefs.put("alvisc_tmp_file_base_name", tmpFile.getText());
			prefs.put("alvisc_output_dir", outputDir.getText());
			prefs.putBoolean("alvisc_generate_module", chckbxGenerateAlvishs.isSelected());
			prefs.putBoolean("alvisc_use_output_dir", chckbxUseModelFile.isSelected());
			prefs.putBoolean("alvisc_remember_last_dir", chckbxRememberLastDirectory.isSelected());
		} else if ("Cancel".equals(e.getActionCommand())) {
			
		}

		// Cancel and any other command skip saving and come straight here. Hiding ends the modal
		// wait of whoever showed the dialog, and dispose releases its native resources.
		setVisible(false);
		dispose();
	
	}

}
