/*
 * Shows the final wizard page: an icon-and-text header, a scrolling result text area, a button
 * that opens the FTP and install logs, and a fixed footer. The result comes from
 * setSelectedProperties followed by setErrorState. That call either formats a wizard message list
 * through setMessages, or picks resource-bundle text from the properties' type and error type.
 * setInitValues supplies the completion text used at construction and as the fallback. Every
 * change to the result text goes through setTextArea, which defers it to the Swing event thread.
 * While the logs load on a worker, setWaitState disables the button and the main frame, and
 * finished restores them.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

public class FinishedWizardPanel extends AbstractWizardPanel {
	private static final long serialVersionUID = 5818143742427110859L;
	/**
	 * Header icons for normal completion, error and warning; setInitValues, setMessages and
	 * setErrorState choose among them by outcome or severity.
	 */
	private static final Icon ICON_NORMAL = HSImages.getImage("com/elratia/common/client/images/check_16.png");
	private static final Icon ICON_ERROR = HSImages.getImage("com/elratia/common/client/images/error_16.png");
	private static final Icon ICON_WARNING = HSImages.getImage("com/elratia/common/client/images/warning_16.png");

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler( "com.elratia.prodmaint.pmwizard.client.FinishedWizardPanel");
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private HSJTextArea resultTextArea = new HSJTextArea();
    /**
     * Starts as a fresh FTPProperties so setInitValues, run from the constructor, has values to
     * read; setSelectedProperties replaces it later.
     */
    private FTPProperties props = new FTPProperties();
    private JButton viewLogsButton = new JButton();
    private HSJTextArea footerTextArea = new HSJTextArea();
    private WizardMainFrame mainFrame = null;
    /**
     * The result area sits inside this scroll pane, so long message lists scroll instead of
     * growing the panel.
     */
    private JScrollPane scPane = new JScrollPane( resultTextArea);

    /**
     * Any exception from jbInit is printed and swallowed, so the panel may hold only the
     * components added before the failure.
     */
    public FinishedWizardPanel(WizardMainFrame mainFrame) {
        super( mainFrame);
        this.mainFrame = mainFrame;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures both read-only, word-wrapped text areas and fills in the default completion text.
     * In save-files-only mode the header shows the transfer label, with a check icon when the
     * library was restored. When it was not restored, the icon is a warning and the text also
     * names the IFS location. Otherwise the header shows the install-complete label and the icon
     * is left as it was.
     */
    private void setInitValues() {
    	resultTextArea.setOpaque( false);
    	resultTextArea.setEditable( false);
        resultTextArea.setLineWrap( true);
        resultTextArea.setRows( 3);
        resultTextArea.setWrapStyleWord( true);
        footerTextArea.setOpaque( false);
        footerTextArea.setEditable( false);
        footerTextArea.setLineWrap( true);
        footerTextArea.setRows( 3);
        footerTextArea.setWrapStyleWord( true);

        // Always scroll to the bottom of the text area - in case we do end up having enough text to scroll.
        ((DefaultCaret)resultTextArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);


        footerTextArea.setText(rbh.getMsg("Install_Complete_Label2"));
        if (props.isSaveFilesOnly()) {
        	StringBuffer sb = new StringBuffer();
        	if (props.isCDRLibRestored()) {
        		header.setIcon(ICON_NORMAL);
        		sb.append(rbh.getMsg("XFER_Complete_restored",props.getSaveFileLibrary()));
        	}
        	else {
        		header.setIcon(ICON_WARNING);
        		sb.append(rbh.getMsg("XFER_Complete",props.getSaveFileLibrary(),props.getFilePropsIFSLocation()));
	       }

	       setTextArea(sb.toString());
	       header.setText(rbh.getText("File-xfr-Complete-Label"));
       }
       else {
           setTextArea(rbh.getMsg("Install_Complete",props.getSaveFileLibrary()));
           header.setText(rbh.getText("Install_Complete_Label"));
       }
    }

    /**
     * Builds the result text from a wizard message list. A non-empty list sets the header icon and
     * fixed English text from its severity: 0 normal, 1 warning, 2 error, and the about icon for
     * anything else. For an UPDATE request it also adds a line naming the ASP group. A null or
     * empty list leaves the header unchanged.
     */
    private void setMessages(WizardMessageList wml) {
    	// Translates the wizard messages into the older text format of messages.
    	String extra = "";
    	if ((wml != null) && (!wml.getMessages().isEmpty())) {
    		// The extra ASP-group line is produced only for UPDATE and only for severities 0 to 2,
    		// so it stays empty otherwise.
    		boolean isUpdate = "UPDATE".equals(wml.getWizardRequest().getResolvedOpr());
    		switch (wml.getSeverity()) {
			case 0:
				this.header.setIcon(ICON_NORMAL);
				this.header.setText("Completed normally");
				if (isUpdate)
					extra = rbh.getMsg("updated_aspGroup", this.props.getDisplayableAspGroup());
				break;
			case 1:
				this.header.setIcon(ICON_WARNING);
				this.header.setText("User attention required");
				if (isUpdate)
					extra = rbh.getMsg("update_attempted_aspGroup", this.props.getDisplayableAspGroup());
				break;
			case 2:
				this.header.setIcon(ICON_ERROR);
				this.header.setText("Ended in error");
				if (isUpdate)
					extra = rbh.getMsg("update_failed_aspGroup", this.props.getDisplayableAspGroup());
				break;
			default:
				this.header.setIcon(HSImages.getImage("com/elratia/common/client/images/about_16.png"));
				this.header.setText("Not sure what happened");
				break;
    		}
    	}
    	// A null list is treated as empty, which yields an empty result text.
    	ArrayList<WizardMessage> msgs = (wml != null) ? wml.getMessages() : new ArrayList<WizardMessage>();
    	int count = 0;
    	StringBuffer sb = new StringBuffer();

    	// Once an STD2507 message has been seen, any following PMW0007 messages are skipped.
    	boolean done2507 = false;
    	// Example: ids PMW0007, STD2507, PMW0007, X produce three entries; only the PMW0007 that
    	// follows STD2507 is dropped.
    	for (WizardMessage wm : msgs) {
    		if ("STD2507".equals(wm.getMsgid()))
    			done2507 = true;
    		else if (done2507 && "PMW0007".equals(wm.getMsgid()))
    			continue;
    		// count counts kept messages only, so the blank-line separator goes before every kept
    		// entry except the first. Each entry is "(id) text", followed by a blank line and the
    		// trimmed help text when the help is not blank.
    		if (count++ > 0)
    			sb.append("\n\n");
    		sb.append("("); sb.append(wm.getMsgid()); sb.append(") "); sb.append(wm.getMsgText());
    		if (!wm.getMsgHelp().trim().isEmpty()) {
    			sb.append("\n\n");
    			sb.append(wm.getMsgHelp().trim());
    		}
    	}
    	// The ASP-group line goes after all messages behind a blank line, and is shown even when
    	// no message was kept.
    	if (!extra.isEmpty()) {
    		sb.append("\n\n");
    		sb.append(extra);
    	}
    	setTextArea( sb.toString());
    }

    /**
     * Posts the update to the event thread, so callers on any thread may use it. Clearing then
     * appending replaces the whole content, and moving the caret to the document end scrolls to
     * the last line.
     */
    private void setTextArea(final String text) {
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		        resultTextArea.setText("");
		        resultTextArea.append(text);
		        resultTextArea.setCaretPosition(resultTextArea.getDocument().getLength());
			}
    	});
    }

    /**
     * Lays out one column: header in row 0, scroll pane in row 1, the logs button right-aligned in
     * row 2, footer in row 3. Only the scroll pane has nonzero weights, so it takes all extra
     * space. setInitValues runs first so header and text are filled before the components are
     * added.
     */
    void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);

        setInitValues();
        viewLogsButton.setText( rbh.getText( "Logs_Button"));
        viewLogsButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewLogsButton_actionPerformed( e);
                }
            });
        add( header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 6, 12), 0, 0));
        add( scPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 6, 12, 6, 12), 0, 0));
        add( viewLogsButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets( 6, 6, 6, 6), 0, 0));
        add( footerTextArea, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets( 6, 12, 6, 6), 0, 0));
    }

    /**
     * Both logs are read on the worker and the viewer is opened on the event thread. Any exception,
     * including a failed cast when the window ancestor is not a JFrame, is reported in an error dialog.
     */
    private void viewLogsButton_actionPerformed(ActionEvent e) {
        SwingWorkerTarget swtarg = new SwingWorkerTarget() {
                  public void construct() {
                        try {
                            final String ftpLog = props.getFTPLog();
                            final String installLog =  props.getInstallLog();

                            // invokeAndWait keeps construct from returning until the viewer has
                            // been built and its setVisible call has returned.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    try {
                                        InstallLogViewer dialog = new InstallLogViewer(
                                            (JFrame)SwingUtilities.getWindowAncestor(FinishedWizardPanel.this), ftpLog, installLog
                                        );
                                        WindowSizing.centerWindowOverWindow(SwingUtilities.getWindowAncestor(FinishedWizardPanel.this), dialog, false);

                                        dialog.setVisible( true);
                                    } catch ( Exception exc) {
                                        JOptionPane.showMessageDialog(FinishedWizardPanel.this, exc.getMessage(), rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            });
                        } catch ( Exception exc) {
                            // Failures reading either log, or an interrupted wait, land here; the
                            // message is captured before the dialog is queued on the event thread.
                            final String errText = exc.getMessage();
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(FinishedWizardPanel.this, errText, rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }
                    }

                    public void finished() {
                        setNormalState();
                    }
                };

        // The wait state is set before the worker starts, so the button cannot be clicked again
        // while the logs load.
        setWaitState();
        swtarg.startOnSwingWorker();
    }

    /**
     * Re-enables the logs button and delegates to the main frame; undoes setWaitState.
     */
    protected void setNormalState() {
        viewLogsButton.setEnabled(true);
        mainFrame.setNormalState();
    }

    protected void setWaitState() {
        viewLogsButton.setEnabled(false);
        mainFrame.setWaitState();
    }

    @Override
    public FTPProperties getSelectedProperties() {
        return props;
    }
    @Override
    public void setSelectedProperties( FTPProperties props) {
    	this.props = props;
    }

	/**
	 * Fills the header and result text from props. isError chooses between the error table and the
	 * completion table below, and in both the file-properties type picks the case. In the error
	 * table the numeric error type is appended to the resource key; for example, error type 3 with
	 * TYPE_UPDATE reads "Update_Error3".
	 */
	@Override
	public void setErrorState(boolean isError) {
		// Newer action handlers return a wizard message list; use it when it is available.
    	if ( (props != null) && props.isSupportsSavfOverride() && (props.getWizardMessageHandler() != null)) {
    		// isError is ignored on this path; the severity in the message list decides the
    		// header.
    		this.setMessages(props.getWizardMessageHandler().getWizardMessageList());
    		return;
    	}

		// Otherwise, fall back to the old-style messages.

        String lastPiece = String.valueOf( props.getErrorType());

        if ( isError) {
        	// These are the old-fashioned style messages.
        	header.setIcon(ICON_ERROR);
            // TYPE_INSTALL tests run in order: the HSNETCHK destination library, then the
            // Robot/CHECKUP product, then alternate text from the main frame, then the generic
            // keyed message.
            switch ( props.getFilePropsType()) {
                case FTPProperties.TYPE_INSTALL:
                    if ( props.getFilePropsDestLib().equals("HSNETCHK")) {
                        setTextArea(rbh.getMsg("Install_Error_Netcheck",""));
                        this.header.setText( rbh.getText("Install_Error_Netcheck_Label"));
                    } else if ( props.getFilePropsProduct().equals("Robot/CHECKUP")) {
                        setTextArea( rbh.getMsg("Special_Install_Error",""));
                        this.header.setText( rbh.getText("Special_Install_Error_Label"));
                    } else if (mainFrame.getAlternateText() != null ){
                        setTextArea( rbh.getMsg("Alternate_Install_Error", mainFrame.getAlternateText()));
                        this.header.setText( rbh.getText("Alternate_Install_Error_Label"));
                    } else {
                        setTextArea(rbh.getText("Install_Error" + lastPiece));
                        this.header.setText( rbh.getText("Install_Error_Label"));
                    }
                    break;
                case FTPProperties.TYPE_UPDATE:
                    setTextArea(rbh.getText("Update_Error" + lastPiece));
                    this.header.setText( rbh.getText("Update_Error_Label"));
                    break;
                case FTPProperties.TYPE_CONVERT:
                    setTextArea(rbh.getText("Convert_Error" + lastPiece));
                    this.header.setText( rbh.getText("Convert_Error_Label"));
                    break;
                case FTPProperties.TYPE_I5_CD:
                	// A library that could not be restored (TYPE_UNABLE_TO_RSTLIB) shows the completion
                	// text instead. Outside save-files-only mode, the error icon set above stays.
                	if ( FTPProperties.TYPE_UNABLE_TO_RSTLIB == props.getErrorType() ){
                		setInitValues();
                	}else{
                		StringBuffer sb = new StringBuffer();
                    	String errorMessage = new String(rbh.getText("I5_Error" + lastPiece));
                    	if(props.getException() != null){
                    		sb.append("An exception occurred: ");
                    		sb.append(props.getException().getLocalizedMessage());
                    		sb.append("\n\n");
                    	}
                    	
                    	// Case-insensitive test on the exception text only, since sb holds nothing
                    	// else yet. Example: an exception message "Read timed out" gives "An
                    	// exception occurred: Read timed out" and a blank line. The read-timed-out
                    	// message naming the save-file library then follows in place of the
                    	// I5_Error text.
                    	if(sb.toString().toUpperCase().contains("Read timed out".toUpperCase())){
                    		errorMessage = new String(rbh.getMsg("read-timed-out", props.getSaveFileLibrary()));
                    	}
                    	
                    	sb.append(errorMessage);
                        setTextArea(sb.toString());
                        this.header.setText( rbh.getText("I5_Error_Label"));
                	}
                    break;
                case FTPProperties.TYPE_UNABLE_TO_CLEANUP:
                	this.header.setText( rbh.getMsg("clean_error_label"));
                	setTextArea(rbh.getMsg("cleanup_Error", props.getSaveFileLibrary()));
                	break;
                // Any other type falls back to the completion text; outside save-files-only mode
                // the error icon set above stays.
                default:
                    setInitValues();
                    break;
            }
        } else {
        	// These are the old-fashioned style messages.
        	header.setIcon(ICON_WARNING);
            // Warning is the default icon here; TYPE_UPDATE switches to the check icon and
            // TYPE_UPDATE_BAD to the error icon.
            switch ( props.getFilePropsType()) {
                case FTPProperties.TYPE_INSTALL:
                    if ( props.getFilePropsDestLib().equals("HSNETCHK")) {
                        setTextArea(rbh.getMsg("Install_Complete_Netcheck", ""));
                        this.header.setText( rbh.getText("Install_Complete_Netcheck_Label"));
                    } else if ( props.getFilePropsProduct().equals("Robot/CHECKUP")) {
                        setTextArea(rbh.getMsg("Special_Install_Complete", ""));
                        this.header.setText( rbh.getText("Special_Install_Complete_Label"));
                    } else if ( props.getFilePropsProduct().equals("SYSINFO")) {
                        setTextArea( rbh.getMsg("SYSINFO_Complete", ""));
                        this.header.setText( rbh.getText("SYSINFO_Complete_Label"));
                    } else if (mainFrame.getAlternateText() != null ){
                        setTextArea(rbh.getMsg("Alternate_Install_Complete",""));
                        this.header.setText( rbh.getText("Alternate_Install_Complete_Label"));
                    } else {
                        setTextArea( rbh.getMsg("Install_Complete", props.getSaveFileLibrary()));
                        this.header.setText( rbh.getText("Install_Complete_Label"));
                    }
                    break;
                case FTPProperties.TYPE_UPDATE:
                	header.setIcon(ICON_NORMAL);
                    setTextArea( rbh.getText("Update_Complete"));
                    this.header.setText( rbh.getText("Update_Complete_Label"));
                    break;
                case FTPProperties.TYPE_CONVERT:
                    setTextArea( rbh.getMsg("Convert_Complete",props.getSaveFileLibrary()));
                    this.header.setText( rbh.getText("Convert_Complete_Label"));
                    break;
                case FTPProperties.TYPE_UPDATE_BAD:
                	header.setIcon(ICON_ERROR);
                    setTextArea( rbh.getMsg("Update_bad_Complete",props.getSaveFileLibrary()));
                    this.header.setText( rbh.getText("Update_bad_Complete_Label"));
                    break;
                // Same fallback as in the error table, with the warning icon kept unless
                // save-files-only mode sets another.
                default:
                    setInitValues();
                    break;
            }
        }
    }
}
