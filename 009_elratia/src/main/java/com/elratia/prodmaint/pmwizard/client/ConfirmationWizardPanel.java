/*
 * Final wizard step showing a read-only summary of the choices held in FTPProperties. The
 * constructor builds the layout once. Each setSelectedProperties call stores the new props and
 * rebuilds the summary: file, product and release/mod lines, system, FTP port, user, installer
 * library and IFS directory, then a separator. After that come either the ASP and agent settings
 * or the transfer-only note, and then the selected products. The text is also written back into
 * props, and the intro and header texts are chosen by the file type.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

public class ConfirmationWizardPanel extends AbstractWizardPanel
{
	private static final long serialVersionUID = 926732211794915755L;
	/**
	 * ASP group for which the device, database and system library lines are left out of the
	 * summary.
	 */
	public static final String SYSBASE = "*SYSBAS";
    private static ResourceBundleHandler rbh = ResourceBundleHandler
        .getHandler("com.elratia.prodmaint.pmwizard.client.ConfirmationWizardPanel");

    private static final String delimiter = "---------------------------------------------";
    private static final String EOL = "\n";

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private HSJTextArea introTextArea = new HSJTextArea();
    private HSJTextArea confirmTextArea = new HSJTextArea();
    private JScrollPane scrollPane = new JScrollPane();

    private String confirmText = null;
    /**
     * A default instance so getSelectedProperties and the summary methods have an object before
     * the first setSelectedProperties.
     */
    private FTPProperties props = new FTPProperties();

    public ConfirmationWizardPanel(WizardMainFrame parent)
    {
    	super(parent);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {

        this.setLayout(gridBagLayout1);

        introTextArea.setOpaque(false);
        introTextArea.setEditable(false);
        introTextArea.setText(rbh.getText("Install"));
        introTextArea.setLineWrap(true);
        introTextArea.setRows(3);
        introTextArea.setWrapStyleWord(true);
        
        // Placeholder text, replaced by setConfirmText once props arrive.
        confirmTextArea.setText("jTextPane1");
        confirmTextArea.setEditable(false);
        confirmTextArea.setCaretPosition(0);
        
        header.setText(rbh.getText("Install_Label"));
        scrollPane.setPreferredSize(new Dimension(100, 200));
        scrollPane.getViewport().add(confirmTextArea, null);
        add(introTextArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 0, 0));
        // Weight 1.0 on both axes lets the summary's scroll pane take all spare room.
        add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 12, 12, 12), 0, 0));
        // Added last but placed at row 0, so the header still appears above the intro.
        add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
    }

    /**
     * prodnameRelmods is a flat list of name and release/mod pairs. For example,
     * ["PRODA","V1","PRODB","V2"] gives "PRODA: V1\nPRODB: V2\n", because the last pair gets no
     * newline and one is added after the loop. A null or empty array gives the bundle label plus
     * defaultRelmod.
     */
    private String getProductRelmods(String defaultRelmod)
    {
        StringBuffer stringBuffer = new StringBuffer();
        String[] prodnameRelmods = props.getProdnameRelmods();
        
        if (prodnameRelmods != null && prodnameRelmods.length > 0)
        {
            // Steps by two so that i always points at a product name and i + 1 at its release/mod.
            for (int i = 0; i < prodnameRelmods.length; i++, i++)
            {
                if (i == (prodnameRelmods.length - 2))
                {
                    stringBuffer.append(prodnameRelmods[i] + ": " + prodnameRelmods[i + 1]);
                }
                else
                {
                    stringBuffer.append(prodnameRelmods[i] + ": " + prodnameRelmods[i + 1] + EOL);
                }
            }
            stringBuffer.append(EOL);
        }
        else
        { // No individual product-relmods found. Show default.
            stringBuffer.append(rbh.getText("3"));
            stringBuffer.append(defaultRelmod);
            stringBuffer.append(EOL);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns "" for products without ASP support. In install mode the values come from props; in
     * any other mode the subsystem, device, database and library show the literal "*CURRENT".
     */
    private String getASPInfo()
    {
	    if (!props.isAspEnabledProduct()) {
	        return "";
	    }

    	String operation = "";  // Update or Install
        String sbsd = "";       // Subsystem Description
        String aspDev = "";     // ASP Device
        String database = "";   // Database
        String sysLib = "";     // System Library
        
        if (props.getMode() == FTPProperties.MODE_INSTALL) {
	        operation = "Install";
            sbsd = props.getSBSD();
            aspDev = props.getAspDev();
            database = props.getDataBase();
            sysLib = props.getSysLib();
        }
        else {
	        operation = "Update";
            sbsd = "*CURRENT";
            aspDev = "*CURRENT";
            database = "*CURRENT";
            sysLib = "*CURRENT";
        }
        
        StringBuffer buffer = new StringBuffer();

        buffer.append("Install or Update?: " + operation + EOL);

        buffer.append("Automate Schedule Library: " + props.getProdLib() + EOL);
        buffer.append("Automate Schedule Subsystem: " + sbsd + EOL);

        buffer.append("ASP Group: " + props.getAspGroup() + EOL);
        
        if (!props.getAspGroup().equals(SYSBASE)) {
            buffer.append("ASP Device: " + aspDev + EOL);
            buffer.append("Database: " + database + EOL);
            buffer.append("System Library: " + sysLib + EOL);
        }

        return buffer.toString();
    }

    /**
     * Same mode split as getASPInfo: real server, ports and IFS path on install, "*CURRENT" for
     * each otherwise.
     */
    private String getAgentInfo()
    {
        String skyServer = "";
        String serverPort = "";
        String agentPort = "";
        String ifsPath = "";
        
        if (props.getMode() == FTPProperties.MODE_INSTALL) {
            skyServer = props.getSkyServer();
	        serverPort = String.valueOf(props.getServerPort());
	        agentPort = String.valueOf(props.getAgentPort());
	        ifsPath = props.getIFSPath();
        }
        else { // Update mode
            skyServer = "*CURRENT";
	        serverPort = "*CURRENT";
	        agentPort = "*CURRENT";
	        ifsPath = "*CURRENT";
        }
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("Automate Schedule Server: " + skyServer + EOL);
        buffer.append("Automate Schedule Server Port: " + serverPort + EOL);
        buffer.append("Automate Schedule Agent Port: " + agentPort + EOL);
        buffer.append("Automate Schedule IFS Install Path: " + ifsPath + EOL);
        
        return buffer.toString();
    }

    private void setConfirmText()
    {
        String tempfilePropsProduct = props.getFilePropsProduct();
        // A missing product or release/mod is shown as a bundle error text instead of "null".
        String filePropsProduct = (tempfilePropsProduct == null) ? rbh.getText("Error_1")
            : tempfilePropsProduct;
        String tempfilePropsRelmod = props.getFilePropsRelmod();
        String filePropsRelmod = (tempfilePropsRelmod == null) ? rbh.getText("Error_2") : tempfilePropsRelmod;
        String productRelmods = getProductRelmods(filePropsRelmod);

        confirmText =
            rbh.getText("1") + props.getFileName() + EOL + rbh.getText("2") + filePropsProduct + EOL
                + productRelmods + rbh.getText("4") + props.getSystem() + EOL + rbh.getText("5")
                + props.getFtpPort() + EOL + rbh.getText("6") + props.getUserID() + EOL
                + rbh.getText("installer_lib") + props.getSaveFileLibrary() + EOL
                + rbh.getText("installer_directory") + props.getFilePropsIFSLocation() + EOL
                + delimiter + EOL;

        // If user is installing the file to product libraries, add option text
        if (!props.isSaveFilesOnly()) {
            // Full installs get the ASP and agent sections; save-files-only runs get only the
            // transfer note.
            confirmText += getASPInfo() + getAgentInfo();
        }
        else {
            confirmText += getOperationsText(props);
        }
        
        boolean[] prodListSelected = props.getProdListSelected();
        String[] prodList = props.getProdList();

        // prodList is indexed in step with prodListSelected, and only entries flagged true are
        // listed.
        if (prodListSelected != null && prodListSelected.length > 0)
        {
            confirmText += EOL;

            for (int i = 0; i < prodListSelected.length; i++)
            {
                if (prodListSelected[i])
                {
                    confirmText += rbh.getText("8") + prodList[i] + EOL;
                }
            }
        }

        confirmTextArea.setText(confirmText);
        // The same text is kept in props so it goes on with the rest of the selections.
        props.setConfirmText(confirmText);
        // File types not listed here keep whatever intro and header texts were set before.
        switch (props.getFilePropsType())
        {
            case FTPProperties.TYPE_INSTALL:
                introTextArea.setText(rbh.getText("Install"));
                header.setText(rbh.getText("Install_Label"));
                break;
            case FTPProperties.TYPE_UPDATE:
                introTextArea.setText(rbh.getText("Update"));
                header.setText(rbh.getText("Update_Label"));
                break;
            case FTPProperties.TYPE_CONVERT:
                introTextArea.setText(rbh.getText("Convert"));
                header.setText(rbh.getText("Convert_Label"));
                break;
            // The CD type has one header, but its intro depends on whether only save files are
            // transferred.
            case FTPProperties.TYPE_I5_CD:
                header.setText(rbh.getText("I5_Label"));
                if (props.isSaveFilesOnly()) {
                	introTextArea.setText(rbh.getText("I5UP"));
                }
                else {
                	introTextArea.setText(rbh.getText("I5"));
                }
                break;
        }
    }

    /**
     * The parameter hides the props field. It returns the transfer-only text when save files only
     * is set, and "" otherwise.
     */
    private String getOperationsText(FTPProperties props) {
        String text = "";
        
        // If save file only
        if (props.isSaveFilesOnly()) {
        	text = rbh.getText("xfr_only");
        }

        return text;
    }

	public FTPProperties getSelectedProperties()
    {
        return props;
    }

    /**
     * Called on each display, so the summary always reflects the latest props.
     */
    public void setSelectedProperties(FTPProperties props)
    {
        this.props = props;
        setConfirmText();
    }
}
