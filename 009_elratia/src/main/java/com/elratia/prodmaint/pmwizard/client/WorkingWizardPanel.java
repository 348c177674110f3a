/*
 * Shows transfer progress on the working panel and lets the transfer code push file name,
 * position, byte counts and log text into it. Each progress setter stores its value and, for most
 * setters only when the value is positive, rebuilds the two progress labels. The labels are built
 * from resource keys chosen from the current stage and from zero totals or sizes.
 * setSelectedProperties sets the title and intro text from the file properties type. The wizard
 * manager sets the stage to RESTARTING on restart.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Shows a display to the user stating that the files are being transfered.
 * This panel updates as the files are transfered.
 *
 */
public class WorkingWizardPanel extends AbstractWizardPanel{
    private static final long serialVersionUID = 5821100421552022721L;

	/**
	 * Resource handler keyed by this class; it supplies every label and message key used below.
	 */
	private static ResourceBundleHandler rbh =
		ResourceBundleHandler.getHandler(WorkingWizardPanel.class.getName());
	
    /**
     * The animation icon is loaded from the classpath in jbInit.
     */
    private static final String ImageName = "images/loading-bar-animation-r1.gif";

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private HSJTextArea introTextArea = new HSJTextArea();
    /**
     * Replaced by setSelectedProperties and returned unchanged by getSelectedProperties.
     */
    private FTPProperties props = new FTPProperties();
    private JLabel titleLabel = new JLabel();
    private JLabel animationLabel = new JLabel();
    private JLabel processingText = new JLabel();
    private JLabel detailText = new JLabel();
    private HSJTextArea logArea = new HSJTextArea();
    /**
     * These five values are the arguments to the progress messages; they start at empty and zero,
     * which selects the loading keys.
     */
    private String file_name = "";
    private int file_index = 0;
    private long bytes_transferred = 0L;
    private long file_size = 0L;
    private int file_total = 0;
    // Stages of the transfer process.
    public static final int UPLOADING = 0;
    public static final int DOWNLOADING = 1;
    public static final int RESTARTING = 2;
    /**
     * Starts in UPLOADING until setStage changes it.
     */
    private int stage = UPLOADING;

    public String getFile_name() {
        return file_name;
    }
    
    /**
     * Set the stage of the process.  If the stage is not good it will throw an IllegalStateException.
     * @param stage - int representation of the stage.
     */
    public void setStage(int stage){
        // Only the three stage constants are accepted; any other value throws and leaves the stage
        // unchanged. The labels are not redrawn here.
        switch(stage){
            case UPLOADING:
            case DOWNLOADING:
            case RESTARTING:
                this.stage = stage;
                break;
            default:
                throw new IllegalStateException("The Stage " + stage + " is an invalid stage.");
        }
    }

    /**
     * The default keys are overridden by zero values and then by the stage. For example, with
     * total 3, size 0 and stage DOWNLOADING, the processing key becomes "downloading" and the
     * detail key becomes "tfr_restart". RESTARTING forces both keys whatever the counts are.
     */
    private void setProcessingText(){
        String processingKey = "transfer_file";
        String detailKey = "transfer_bytes";
        if (getFile_total() == 0){
            processingKey = "transfer_file_loading";
        }
        if (getFile_size() == 0){
            detailKey = "tfr_restart";
        }
        if (stage == DOWNLOADING){
            if (getFile_total() == 0){
                processingKey = "downloading_loading";
            }else{
                processingKey = "downloading";
            }
        }else if (stage == RESTARTING){
            processingKey = "restarting";
            detailKey = "tfr_restart";
        }
        // Processing messages get name, index and total in that order, and detail messages get
        // bytes and size.
        processingText.setText(rbh.getMsg(processingKey, getFile_name(), getFile_index(), getFile_total()));
        detailText.setText(rbh.getMsg(detailKey, getBytes_transferred(), getFile_size()));
        // Invalidate and repaint so that label text changes of different lengths are laid out and
        // shown.
        this.invalidate();
        this.repaint();
    }
    
	public void setFile_name(String file_name) {
		this.file_name = file_name;
        // Unlike the numeric setters, this redraws the labels for any name, including an empty
        // one.
        setProcessingText();
	}

	public int getFile_index() {
		return file_index;
	}

	public void setFile_index(int file_index) {
		this.file_index = file_index;
        // A zero or negative value is stored but not shown until another setter or
        // setSelectedProperties redraws the labels.
        if (file_index > 0){
            setProcessingText();
        }
	}

	public int getFile_total() {
		return file_total;
	}

	public void setFile_total(int file_total) {
		this.file_total = file_total;
        if (file_total > 0){
            setProcessingText();
        }
	}

	public long getBytes_transferred() {
		return bytes_transferred;
	}

	public void setBytes_transferred(long bytes_transferred) {
		this.bytes_transferred = bytes_transferred;
        if (bytes_transferred > 0){
            setProcessingText();
        }
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
        if (file_size > 0){
            setProcessingText();
        }
	}

    /*
     * Shows that the system is waiting on the server to finish processing.
     */
    public void setWaitOnServer(){
        // The server message stays on screen until the next setter call rebuilds the labels.
        processingText.setText(rbh.getText("server_processing1"));
        detailText.setText(rbh.getText("server_processing2"));
    }
    
	public WorkingWizardPanel(WizardMainFrame mainFrame) {
		super(mainFrame);
		// An exception during layout is only printed, which can leave the panel partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    void jbInit() throws Exception{
        this.setLayout(gridBagLayout1);
        introTextArea.setOpaque(false);
        introTextArea.setEditable(false);
        introTextArea.setLineWrap(true);
        introTextArea.setRows(3);
        introTextArea.setWrapStyleWord(true);
        logArea.setOpaque(false);
        logArea.setEditable(false);
        logArea.setLineWrap(true);
        logArea.setRows(3);
        logArea.setWrapStyleWord(true);
        animationLabel.setIcon(ImageHandling.getIconFromClasspath(ImageName));

        // The initial texts always use the loading keys, whatever the stage.
        processingText.setText(rbh.getMsg("transfer_file_loading", getFile_name(), getFile_index(), getFile_total()));
        detailText.setText(rbh.getMsg("transfer_bytes_loading", getBytes_transferred(), getFile_size()));

        // header is the inherited field, placed at row 0.
        header.setText(rbh.getText("header"));
        // All components are stacked in one column in rows 0 through 6.
        this.add(header,               new GridBagConstraints(
                0,0,1,1,0,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(6,12,6,12),0,0));
        this.add(titleLabel,              new GridBagConstraints(
                0,1,1,1,0,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(6,12,6,12),0,0));
        this.add(introTextArea,           new GridBagConstraints(
                0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,new Insets(6,12,0,12),0,0));
        this.add(animationLabel,              new GridBagConstraints(
                0,3,1,1,0,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(0,12,6,12),0,0));
        this.add(processingText,              new GridBagConstraints(
                0,4,1,1,0,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(6,12,6,12),0,0));
        this.add(detailText,              new GridBagConstraints(
                0,5,1,1,0,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(6,12,6,12),0,0));
        // The log area is the only component with non-zero weights, so it takes all extra space.
        this.add(logArea,           new GridBagConstraints(
                0,6,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,new Insets(12,12,6,12),0,0));
    }
    
	@Override
	public FTPProperties getSelectedProperties() {
		return this.props;
	}

	@Override
	public void setSelectedProperties(FTPProperties props) {
		this.props = props;
        // Only the default branch rebuilds the progress labels; for install, update and convert
        // the labels keep their previous text.
        switch (props.getFilePropsType()){
            case FTPProperties.TYPE_INSTALL:
                introTextArea.setText(rbh.getText("Install_Text"));
                titleLabel.setText(rbh.getText("Install_Label"));
                break;
            case FTPProperties.TYPE_UPDATE:
                introTextArea.setText(rbh.getText("Update_Text"));
                titleLabel.setText(rbh.getText("Update_Label"));
                break;
            case FTPProperties.TYPE_CONVERT:
                introTextArea.setText(rbh.getText("Convert_Text"));
                titleLabel.setText(rbh.getText("Convert_Label"));
                break;
            default:
                titleLabel.setText(rbh.getMsg("system", props.getSystem()));

                // Also add the asp group here.
                if (props.isAspEnabledProduct()){
                   introTextArea.setText(rbh.getMsg("asp_grp", props.getDisplayableAspGroup()));
                }else{
                   introTextArea.setText("");
                }
                setProcessingText();
                break;
        }
	}

	public boolean isProceed() {
		return true;
	}

    /**
     * Sets the text of the state log.
     * @param text - the text to be shown.
     */
    public void setActionText(String text){
        // Replaces the whole log text rather than appending to it.
        logArea.setText(text);
        this.invalidate();
        this.repaint();
    }
}
