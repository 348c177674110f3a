/*
 * Coordinates a fixed sequence of wizard panels and carries one shared FTPProperties object
 * between them. The constructor first loads the values saved by the last run, then applies any
 * explicit config path and file name, and then builds the panels in array order. Each navigation
 * method takes the properties from the current panel, moves currentPanel, hands the properties to
 * the new panel, and sets the frame buttons through setButtons. setButtons then calls refocus.
 * start saves the settings and attaches the working panel to the properties before launching the
 * transfer. getRestart resets the transfer state and returns to the connection panel.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageHandler;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Deals will all aspects of panel display and transitions.
 *
 */
public class WizardPanelManager {
	/**
	 * Handler keyed by this class name; it supplies the title for every error dialog shown here.
	 */
	private static ResourceBundleHandler rbh =
		ResourceBundleHandler.getHandler(WizardPanelManager.class.getName());

    // key for properties file
    public static final String	PROPERTIES_KEY = "PMWIZ";
	/**
	 * Index into panels of the panel on screen; setButtons, setWaitState, refocus and
	 * setErrorState all act on it.
	 */
	private int									currentPanel = 0;
	/**
	 * Ten slots exist, but the constructor fills only the first panelindex entries (five), so
	 * later slots stay null.
	 */
	private AbstractWizardPanel[]				panels = new AbstractWizardPanel[10];
    /**
     * Used to switch the frame's navigation buttons and, on the confirmation panel, to focus its
     * start button.
     */
    private WizardMainFrame						mainFrame = null;	// This is for reference only.
    /**
     * Shared wizard state. Each navigation step replaces it with whatever the current panel
     * returns, then passes it to the panel being shown.
     */
    private FTPProperties						ftpProps = new FTPProperties();
    /**
     * Set by getRestart and not cleared anywhere in this class; getPrev passes it to setButtons so
     * the button layout can differ after a restart.
     */
    private boolean								restartperformed = false;
    /**
     * The same array object is given to the connection panel at construction.
     */
    private String[]							systemList = new String[10];
    
    // define indexes for panels.
    private int panelindex = 0;
    /**
     * These four indexes are set from insertion order in the constructor, giving connection 0,
     * confirmation 2, working 3 and finished 4.
     */
    private int confirmationPanelIndex = 0;
    private int workingPanelIndex      = 0;
    private int connectionPanelIndex 	= 0;
    private int finishedPanelIndex		= 0;

    public FTPProperties getFtpProps() {
		return ftpProps;
	}

    /**
     * Passes null path and file name, so only the values restored from the saved settings apply.
     */
    public WizardPanelManager(WizardMainFrame frame){
        this(frame,null,null);
    }
    
	/**
	 * The saved settings are restored before the arguments are applied, so a non-empty cfgPath or
	 * fileName overrides the saved FILENAME.
	 */
	public WizardPanelManager(WizardMainFrame mainFrame, String cfgPath, String fileName) {
		this.mainFrame = mainFrame;

	    // Restore the properties from the last run.
	    restoreSavedProperties();
	    // A null or empty path is ignored; if the setter throws, its message is shown and
	    // construction continues with the restored value.
	    if(cfgPath != null && cfgPath.length() > 0){
	    	try{
	    		ftpProps.setCfgPath(cfgPath);
	    	}catch(Exception e){
	    		// No parent component is given because no panel exists yet at this point.
	    		JOptionPane.showMessageDialog(null, e.getMessage(), rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
	    	}
	    }
	    if(fileName != null && fileName.length() > 0){
	    	try{
	    		ftpProps.setFileName(fileName);
	    	}catch(Exception e){
	    		JOptionPane.showMessageDialog(null, e.getMessage(), rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
	    	}
	    }
		    
	    /**
	     * Create the panels here.  The index of the panel is determined by the
	     * insertion order.  
	     */
	    connectionPanelIndex = panelindex;
		// Index 0. panelindex is read and then incremented, so each panel lands in the next free
		// slot.
		panels[panelindex++] = new ConnectionInfoWizardPanel(mainFrame, systemList);

	    // The user info panel (index 1) has no stored index; it is only reached by stepping
	    // forward or back.
	    panels[panelindex++] = new UserInfoWizardPanel(mainFrame);

	    confirmationPanelIndex = panelindex;
	    panels[panelindex++] = new ConfirmationWizardPanel(mainFrame);

	    workingPanelIndex = panelindex;
	    panels[panelindex++] = new WorkingWizardPanel(mainFrame);

	    finishedPanelIndex = panelindex;
	    // After this line panelindex is 5, so setButtons treats index 4 as the last panel.
	    panels[panelindex++] = new FinishedWizardPanel(mainFrame);

	}
	
	public String[] getGuiNames(){
	    return ftpProps.getProdList();
	}

	/**
	 * Jumps straight to index 0 without reading the current panel, so edits made there are not
	 * collected into ftpProps.
	 */
	public JPanel getFirst() {
		currentPanel = 0;
		panels[currentPanel].setSelectedProperties(ftpProps);
		setButtons(false);
		return panels[currentPanel];
	}

    /**
     * Shows the finished panel with restart and finish enabled and clears any error state left on
     * that panel.
     */
    public JPanel getLastPanel(){
        currentPanel = finishedPanelIndex;
        panels[finishedPanelIndex].setSelectedProperties(ftpProps);
        setButtons(true);
        setErrorState(false);
        return panels[finishedPanelIndex];
    }

	/**
	 * If the current panel rejects its input with IllegalArgumentException, the message is shown
	 * and currentPanel does not change; otherwise it advances by one.
	 */
	public JPanel getNext() {
        
		try{
            // Get properties from the selected panel
			ftpProps = panels[currentPanel].getSelectedProperties();
            // Caps the index at panels.length-1 (9), which is the array bound rather than the last
            // filled slot.
            if(currentPanel < (panels.length-1)){
            	currentPanel ++;
            }
		}catch (IllegalArgumentException e){
			// The dialog is parented on the panel that failed, so it appears over the wizard.
			JOptionPane.showMessageDialog(panels[currentPanel], e.getMessage(), rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
		} finally{
			// On failure ftpProps still holds the value from before the read, and that is what the
			// same panel receives again.
			panels[currentPanel].setSelectedProperties(ftpProps);
            setButtons(false);
		}
		return panels[currentPanel];
	}

	/**
	 * Validation errors are ignored here, so Back always moves one step; for example, from the
	 * confirmation panel (2) it goes to user info (1).
	 */
	public JPanel getPrev() {
		// Check for errors
		try{
            // Get properties from the selected panel
			ftpProps = panels[currentPanel].getSelectedProperties();
		}catch (IllegalArgumentException e){
		} finally {
			// Clamped so that Back on the first panel stays at 0.
			currentPanel --;
            if(currentPanel < 0){
            	currentPanel = 0;
            }
            panels[currentPanel].setSelectedProperties(ftpProps);
            setButtons(restartperformed);
		}
		return panels[currentPanel];
	}

    /**
     * Returns to the connection panel, setting the working panel's stage to RESTARTING and
     * clearing the per-transfer state in ftpProps.
     */
    public JPanel getRestart(){
        // Check for errors
        try{
            // Get properties from the selected panel
            ftpProps = panels[currentPanel].getSelectedProperties();
            ((WorkingWizardPanel)panels[workingPanelIndex]).setStage(WorkingWizardPanel.RESTARTING);
            // Replaces the product selection with a single unselected entry.
            boolean[] prodListSelected = {false};
            ftpProps.setProdListSelected(prodListSelected);
            ftpProps.resetLogFiles();
            ftpProps.resetFileProps();
            // Sets the error type to TYPE_UPLOAD_ERROR as part of the reset.
            ftpProps.setErrorType(FTPProperties.TYPE_UPLOAD_ERROR);

        }catch (IllegalArgumentException e){
        } finally {
            // Go to the first panel
            currentPanel = connectionPanelIndex;
            panels[currentPanel].setSelectedProperties(ftpProps);
            // connectionPanelIndex is 0, and setButtons tests currentPanel == 0 before it tests
            // the restarted flag, so the first-panel layout is applied.
            setButtons(true);
            restartperformed = true;
            // Detaches any message handler from the properties before the next run.
            setWizardMessageHandler(null);
            ((FinishedWizardPanel)panels[finishedPanelIndex]).setErrorState(false);
        }
        return panels[currentPanel];
    }

	/**
	 * Starts the process of downloading all the files selected.
	 * @throws Exception if the transfer fails
	 *
	 */
	public void start() throws Exception {
		// Save settings
        saveSettings();
        // The working panel is attached before start so that progress updates can reach it.
        try{
            ftpProps.setWwp((WorkingWizardPanel)panels[workingPanelIndex]);
            ftpProps.start();
        }catch (Exception e){
            // The rethrown Exception carries only the message of the caught one.
            throw new Exception (e.getMessage());
        }
	}

    /**
     * Hands shutdown to the application; no settings are saved here.
     */
    public void finish(){
        WizardApplication.exitApplication();
    }
    
    /**
     * Affects only the panel currently shown.
     */
    public void setErrorState(final boolean errorState){
        panels[currentPanel].setErrorState(errorState);
    }

    /**
     * Saves corresponding settings, if any.
     */
    public void saveSettings() {
        
        // Settings are stored under the PMWIZ key, the same key that restoreSavedProperties reads.
        IApplicationConfigManager applicationConfigManager = 
           CommonMRHelper.getApplicationConfigManager(PROPERTIES_KEY);

        // With no config manager, nothing is saved and no error is raised.
        if (applicationConfigManager == null){
        	return;
        }

        // Null or empty values are skipped, so the value from an earlier run stays stored.
        try {
            if(ftpProps.getFileName() != null && ftpProps.getFileName().length() > 0){
            	applicationConfigManager.setProperty("FILENAME", ftpProps.getFileName());
            }
            // Saved only when the list has at least one entry.
            if (ftpProps.getSystemList().length > 0){
            	applicationConfigManager.setPropertyArray("SYSTEMLIST", ftpProps.getSystemList());
            }
            // Stored trimmed; a blank system is not saved.
            if (ftpProps.getSystem() != null && !ftpProps.getSystem().equals("")){
            	applicationConfigManager.setProperty("CURRENTSYSTEM", ftpProps.getSystem().trim());
            }
            if (ftpProps.getUserID() != null){
            	applicationConfigManager.setProperty("CURRENTUSER", ftpProps.getUserID());
            }
            if (ftpProps.getDirectory() != null){
            	applicationConfigManager.setProperty("CURRENTDIR", ftpProps.getDirectory());
            }
            // A port of 0 counts as unset and is not written.
            if (ftpProps.getFtpPort() != 0){
            	applicationConfigManager.setProperty("CURRENTPORT", Integer.toString(ftpProps.getFtpPort()));
            }
            
            //Save ASPGRP
            if (ftpProps.getAspGroup() != null && ftpProps.getAspGroup().trim().length() > 0){
            	// Saved only when the group has non-blank content, although the untrimmed value is
            	// what gets stored.
            	applicationConfigManager.setProperty("ASPGROUP", ftpProps.getAspGroup());
            }
           
            //Save the save file library
            if (ftpProps.getSaveFileLibrary() != null && ftpProps.getSaveFileLibrary().trim().length() > 0) {
                applicationConfigManager.setProperty("SAVEFILELIB", ftpProps.getSaveFileLibrary());
            }
            
            //Save the option to transfer save files only
            applicationConfigManager.setProperty("XFRONLY", Boolean.toString(ftpProps.isSaveFilesOnly()));

            //Save the CDR library at end option
            applicationConfigManager.setProperty("DLTCDRATEND", Boolean.toString(ftpProps.isSaveCDRLibraryAtEnd()));
            
            // Save the AspList
            if (ftpProps.getASPList() != null)
            	applicationConfigManager.setPropertyArray("ASPLIST", ftpProps.getASPList());
            
        } catch (Throwable e) {
            // Any failure wraps into a RuntimeException, and properties after the failing one are
            // not saved.
            throw new RuntimeException("Unable to save settings.", e);
        }
    }

    /**
     * Restores the properties from when the application was last run,
     * if any.
     */
    public void restoreSavedProperties() {
        // Each read has its own try block, so one failing key does not stop the others. A null
        // manager makes every read throw; the port and the two booleans then take their defaults,
        // and the other values keep their defaults.
        IApplicationConfigManager applicationConfigManager = CommonMRHelper.getApplicationConfigManager(PROPERTIES_KEY);

        try {
        	ftpProps.setFileName(applicationConfigManager.getProperty("FILENAME"));
        } catch (Throwable e) {}

        try {
        	ftpProps.setSystemList(applicationConfigManager.getPropertyArray("SYSTEMLIST"));
        } catch (Throwable e) {}

        try {
        	ftpProps.setSystem(applicationConfigManager.getProperty("CURRENTSYSTEM"));
        } catch (Throwable e) {}
            
        try {
        	ftpProps.setDirectory(applicationConfigManager.getProperty("CURRENTDIR"));
        } catch (Throwable e) {}
            
        try {
        	ftpProps.setUserID(applicationConfigManager.getProperty("CURRENTUSER"));
        } catch (Throwable e) {}

        //Set to empty for default.
        ftpProps.setAspGroup("");

        // Set to a fixed value on every start, so a saved SAVEFILELIB is not read back. ASPGROUP
        // is likewise reset to empty just above.
        ftpProps.setSaveFileLibrary("SKYINSTALL");
        
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, which
            // falls back to DEFAULT_FTP_PORT.
            ftpProps.setFTPPort(Integer.parseInt(applicationConfigManager.getProperty("CURRENTPORT")));
        } catch (Throwable e) {
            //Set to default.
            ftpProps.setFTPPort(FTPProperties.DEFAULT_FTP_PORT);
        }

        try {
            String val = applicationConfigManager.getProperty("DLTCDRATEND");
            // A missing key defaults to false.
            if (val == null){
                val = Boolean.FALSE.toString();
            }
            ftpProps.setSaveCDRLibraryAtEnd(Boolean.parseBoolean(val));
        } catch (Throwable e) {
            //Set to default.
            ftpProps.setSaveCDRLibraryAtEnd(false);
        }
        
        try {
            String val = applicationConfigManager.getProperty("XFRONLY");
             // A missing key defaults to true, unlike DLTCDRATEND.
             if (val == null) {
                val = Boolean.TRUE.toString();
            }
            ftpProps.setSaveFilesOnly(Boolean.parseBoolean(val));
        } catch (Throwable e) {
            //Set to default.
            ftpProps.setSaveFilesOnly(true);
        }
        
        try {
        	ftpProps.setASPList(applicationConfigManager.getPropertyArray("ASPLIST"));
        } catch (Throwable e) {}

    }
	
    /**
     * This is used to set the button panel appropriately based on the panel.
     * @param restarted - boolean stating if this is after a restart or not.
     *
     */
    private void setButtons(boolean restarted){

        // Branches are tested in order and the first match wins. With the current layout, index 0
        // matches first, index 4 matches the last-panel branch, and only index 1 reaches the final
        // else.
        if(currentPanel == 0){
            mainFrame.setBackButton(true,false,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(true,true,true);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(true,true,false);
        }else if(currentPanel == (panelindex - 1)){
            mainFrame.setBackButton(false,true,false);
            mainFrame.setRestartButton(true,true,true);
            mainFrame.setFinishButton(true,true,true);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(false,false,false);
        }else if (currentPanel == confirmationPanelIndex){
            mainFrame.setBackButton(true,true,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(true,true,true);
            mainFrame.setCancelButton(true,true,false);
        }else if (currentPanel == workingPanelIndex){
            mainFrame.setBackButton(false,false,false);
            mainFrame.setRestartButton(true,false,false);
            mainFrame.setFinishButton(true,false,false);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(false,false,false);
        }else if (currentPanel == connectionPanelIndex && restarted == true){
            mainFrame.setBackButton(true,true,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(true,true,true);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(true,true,false);

        }else{
            mainFrame.setBackButton(true,true,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(true,true,true);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(true,true,false);
        }
        
        // Focus is reset after every button change so that keyboard input goes to the new panel.
        refocus();
    }

    /**
     * Sets the wait state for all buttons.
     *
     */
    public void setWaitState(){
        // Uses the same branches and the same first argument per button as setButtons, with the
        // other two arguments false. It does not refocus; setNormalState restores the normal
        // layout.
        if(currentPanel == 0){
            mainFrame.setBackButton(true,false,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(true,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(true,false,false);
        }else if(currentPanel == (panelindex - 1)){
            mainFrame.setBackButton(false,false,false);
            mainFrame.setRestartButton(true,false,false);
            mainFrame.setFinishButton(true,false,false);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(false,false,false);
        }else if (currentPanel == confirmationPanelIndex){
            mainFrame.setBackButton(true,false,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(true,false,false);
            mainFrame.setCancelButton(true,false,false);
        }else if (currentPanel == workingPanelIndex){
            mainFrame.setBackButton(false,false,false);
            mainFrame.setRestartButton(true,false,false);
            mainFrame.setFinishButton(true,false,false);
            mainFrame.setNextButton(false,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(false,false,false);
        }else{
            mainFrame.setBackButton(true,false,false);
            mainFrame.setRestartButton(false,false,false);
            mainFrame.setFinishButton(false,false,false);
            mainFrame.setNextButton(true,false,false);
            mainFrame.setStartButton(false,false,false);
            mainFrame.setCancelButton(true,false,false);
        }
    }

    /**
     * This is to ensure the correct item is focused.
     */
    public void refocus(){
        final AbstractWizardPanel panel = panels[currentPanel];
        final Component focusComponent;
        // On the confirmation panel the start button gets focus; other panels name their own first
        // component, which may be null, and then nothing is focused.
        if (currentPanel == confirmationPanelIndex){
            focusComponent = mainFrame.startButton;
        }else{
            focusComponent = panel.getFirstFocusComponent();
        }
        if (focusComponent != null){
            // Running in the event queue.  
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    focusComponent.requestFocusInWindow();
                }
            });
        }
    }

    /**
     * Sets all buttons to the normal ready state.
     *
     */
    public void setNormalState(){
        // Always uses the not-restarted layout.
        setButtons(false);
    }

    public void setWizardMessageHandler(WizardMessageHandler handler){
        // Guarded because getSelectedProperties from a panel could replace ftpProps with null.
        if (ftpProps != null){
           ftpProps.setWizardMessageHandler(handler);
        }
    }
}
