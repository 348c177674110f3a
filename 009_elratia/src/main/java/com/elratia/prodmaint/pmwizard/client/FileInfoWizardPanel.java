/*
 * Builds a wizard page for choosing a file with the hs extension, either by typing a path or
 * through a file chooser opened from the browse button. It writes the file name and its parent
 * directory into the shared FTPProperties. setSelectedProperties stores that properties object and
 * seeds both the text field and the chooser, so it must run before getSelectedProperties, which
 * fills the same object. While the chooser is open, this panel and the main frame are in a wait
 * state, and the worker's finished step restores them.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.util.HSFileFilter;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Panel for choosing the .hs file in the ProdMaint Wizard.
 *
 */
public class FileInfoWizardPanel extends AbstractWizardPanel {

	private static final long serialVersionUID = -7958620006950150669L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.FileInfoWizardPanel");
	private static final String ImageName = "images/openFile.png";
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Assigned only by setSelectedProperties; getProps returns null before that call.
	 */
	private FTPProperties props;

	public FTPProperties getProps() {
		return props;
	}

	private HSJTextField fileNameField = new HSJTextField();
	private JButton browseButton = new JButton();
	private HSJTextArea introTextArea = new HSJTextArea();
	private JLabel fileLabel = new JLabel();
	private JFileChooser chooser = new JFileChooser();
	/**
	 * Kept so that the wait and normal states can be passed on to the frame.
	 */
	private WizardMainFrame mainFrame = null;

	public FileInfoWizardPanel(WizardMainFrame mainFrame) {
		super(mainFrame);

		this.mainFrame = mainFrame;
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sets properties for GUI components.
	 *
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		fileLabel.setText(rbh.getText("1"));
		this.setLayout(gridBagLayout1);
		introTextArea.setOpaque(false);
		introTextArea.setEditable(false);
		introTextArea.setText(rbh.getText("Text"));
		introTextArea.setLineWrap(true);
		introTextArea.setRows(3);
		introTextArea.setWrapStyleWord(true);
		browseButton.setPreferredSize(new Dimension(30, 22));
		browseButton.setIcon(ImageHandling.getIconFromClasspath(ImageName));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				browseButton_actionPerformed(event);
			}

		});
		header.setText(rbh.getText("Header"));
		this.add(fileLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(fileNameField, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 12, 12, 6), 0, 0));
		this.add(browseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 12, 12), 0, 0));
		this.add(introTextArea, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 0, 0));
		this.add(header, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
	}

	private void browseButton_actionPerformed(ActionEvent event){
		fileLookup();
	}

	private void fileLookup() {
		// The filter setup and the modal open dialog run in construct; finished then calls
		// setNormalState. The catch keeps chooser errors inside construct and shows them as a
		// message dialog.
		SwingWorkerTarget target = new SwingWorkerTarget() {
			public void construct() {
				try {
					HSFileFilter filter = new HSFileFilter(rbh.getText("Filter_Text"), true);
					// Only "hs" files are listed, and with the accept-all filter turned off the
					// user cannot switch to showing every file.
					filter.addExtension("hs");
					chooser.setFileFilter(filter);
					chooser.setMultiSelectionEnabled(false);
					chooser.setAcceptAllFileFilterUsed(false);
					chooser.setApproveButtonText(rbh.getText("Finder_Button"));
					chooser.setDialogTitle(rbh.getText("Finder_Title"));
					// Only APPROVE_OPTION writes the chosen absolute path into the field;
					// cancelling leaves the field's text unchanged.
					int result = chooser.showOpenDialog(SwingUtilities.getWindowAncestor(FileInfoWizardPanel.this));
					if (result == JFileChooser.APPROVE_OPTION)
						fileNameField.setText(chooser.getSelectedFile().getAbsolutePath());
				} catch (Exception e) {
					JOptionPane.showMessageDialog(FileInfoWizardPanel.this, e.getMessage(), rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
				}
			}

			public void finished() {
				setNormalState();
			}

		};

		// The field and button are disabled before the worker starts, so a second chooser cannot
		// be opened while one is showing.
		setWaitState();
		target.startOnSwingWorker();
	}

	protected void setNormalState() {
		fileNameField.setEnabled(true);
		browseButton.setEnabled(true);
		mainFrame.setNormalState();
	}

	protected void setWaitState() {
		fileNameField.setEnabled(false);
		browseButton.setEnabled(false);
		mainFrame.setWaitState();
	}

	/**
	 * @see com.elratia.prodmaint.pmwizard.client.AbstractWizardPanel#getSelectedProperties()
	 */
	public FTPProperties getSelectedProperties() {
		// The text is lower-cased before the extension test, so ".HS" also matches. The value
		// stored is the text as typed.
		String fileName = fileNameField.getText();

		String directory = null;
		// An index greater than 0 needs at least one character before ".hs", and the match may
		// fall anywhere, so "a.hs.bak" passes and ".hs" alone fails; "C:\data\x.hs" gives the
		// directory "C:\data".
		if (fileName != null && fileName.toLowerCase().lastIndexOf(".hs") > 0) {
			directory = new File(fileName).getParent();
		} else {
			// Without a typed hs path, the chooser's own selected file and current directory are
			// used.
			if(chooser.isValid()) {
				try {
					fileName = chooser.getSelectedFile().getAbsolutePath();
					directory = chooser.getCurrentDirectory().getAbsolutePath();
				} catch (NullPointerException e) {
					;
				}
			} else {
				fileName = null;
				directory = null;
			}
		}

		// Both values are written even when null, so any earlier file or directory in the
		// properties is overwritten.
		props.setFileName(fileName);
		props.setDirectory(directory);
		return props;
	}

	/**
	 * @see com.elratia.prodmaint.pmwizard.client.AbstractWizardPanel#setSelectedProperties(com.elratia.prodmaint.pmwizard.busobj.FTPProperties)
	 */
	public void setSelectedProperties(FTPProperties props) {
		this.props = props;
		File file = null;
		// The file name takes priority: the chooser opens on that file and the field shows it.
		// With only a directory, the field shows the directory path, which the hs test in
		// getSelectedProperties does not accept. With neither, the field and chooser are left
		// unchanged.
		if (props.getFileName() != null && props.getFileName().length() > 0) {
			file = new File(props.getFileName());
			chooser.setCurrentDirectory(file);
			chooser.setSelectedFile(file);
			fileNameField.setText(props.getFileName());
		} else if (props.getDirectory() != null && props.getDirectory().length() > 0) {
			file = new File(props.getDirectory());
			chooser.setCurrentDirectory(file);
			fileNameField.setText(props.getDirectory());
		}
	}
}
