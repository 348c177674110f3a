/*
 * Builds a fixed-size Swing wizard window with an image on the left, a page area showing whichever
 * panel the WizardPanelManager returns, and a Back/Next/Start/Restart/Finish/Cancel button bar
 * below. The constructor reads up to three string arguments and builds the components. It then
 * creates the manager with this frame, so the manager can show, enable and pick the default button
 * through the public setter methods. Each navigation button asks the manager for a panel and, when
 * one comes back, swaps it into the page area. Start runs the manager's work through a
 * SwingWorkerTarget, holding the wait cursor until it finishes, then advances again and reports
 * whether an error occurred.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class WizardMainFrame extends HSJFrame {

    /**
     * Log output is filed under the WizardApplication category, not this class's name.
     */
    private static Logger logger = Logger.getLogger(WizardApplication.class);
    private static final long serialVersionUID = 6582900127533605086L;
    /**
     * Supplies button labels, mnemonics and the error dialog title. Each mnemonic text must be
     * non-empty because only its first character is taken.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.WizardMainFrame");

    private final static String ImageName = "images/pm_wizard.png";
    private final static String FrameImageName = "images/skybot_16.png";
    
    private JButton backButton = new JButton();
    private JButton nextButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton finishButton = new JButton();
    private JButton restartButton = new JButton();
    protected JButton startButton = new JButton();
    private JLabel iconLabel = new JLabel();
    private JPanel pagePanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel buttonPanel = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    /**
     * Stays null until the constructor creates it after jbInit, and stays null if construction
     * throws before that point.
     */
    private WizardPanelManager manager = null;
    
    private FileInfoWizardPanel filePanel = null;
    
    private JPanel panel = null;
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Third command-line argument; null when fewer than three arguments are given or in test mode.
     */
    private String alternateText = null;
    /**
     * True only when the argument array is null, which is what the handler-only constructor
     * passes.
     */
    private boolean testing;

    public FileInfoWizardPanel getFilePanel() {
        return filePanel;
    }

    public void setFilePanel(FileInfoWizardPanel filePanel) {
        this.filePanel = filePanel;
    }

    /**
     * Test-mode constructor: null arguments set testing, so the handler is installed and the frame
     * opens on the manager's last panel.
     */
    public WizardMainFrame(WizardMessageHandler wizMsgCallback) {
        this((String[]) null, wizMsgCallback);
    }

    /**
     * With a non-null array testing stays false, so no message handler is ever installed.
     */
    public WizardMainFrame(String[] args) {
        this(args, null);
    }

    /**
     * Argument 0 is the resource path, argument 1 the path and argument 2 the alternate text;
     * missing entries stay null. Any exception is printed and swallowed, so the frame can still
     * appear with an empty page area or a null manager.
     */
    public WizardMainFrame(String[] args, WizardMessageHandler wizMsgCallback) {
        String resPath = null;
        String path = null;
        try {
            if (args == null) {
                // We're testing
                testing = true;
            }
            else {
                if (args.length > 0) {
                    resPath = args[0];
                }
                if (args.length > 1) {
                    path = args[1];
                }
                
                if (args.length > 2) {
                    alternateText  = args[2];
                }
            }
            
            // jbInit runs first so the buttons and pagePanel exist before the manager is constructed
            // with this frame and its first panel is added.
            jbInit();
            manager = new WizardPanelManager(this, resPath, path);
            panel = manager.getFirst();
            // In test mode the first panel is still fetched, but the last panel replaces it before
            // anything is added.
            if (testing) {
                manager.setWizardMessageHandler(wizMsgCallback);
                panel = manager.getLastPanel();
            }
            // A null panel leaves the page area empty instead of adding null.
            if (panel != null) pagePanel.add(panel);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Grid layout: icon at column 0 row 0, page area at column 1 row 0 taking all extra space, and
     * the button bar on row 1 spanning both columns. An empty mnemonic text makes charAt(0) throw,
     * and the constructor's catch swallows it, which stops the rest of the layout.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        iconLabel.setIcon(ImageHandling.getIconFromClasspath(ImageName));
        iconLabel.setOpaque(false);
        
        buttonPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(6);
        flowLayout1.setVgap(6);
        pagePanel.setLayout(borderLayout1);
        nextButton.setText(rbh.getText("Next_Button"));
        nextButton.setMnemonic(rbh.getText("Next_Button_Mnemonic").charAt(0));
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextButton_actionPerformed(e);
            }
        });
        cancelButton.setText(rbh.getText("Cancel_Button"));
        cancelButton.setMnemonic(rbh.getText("Cancel_Button_Mnemonic").charAt(0));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
            
        });
        backButton.setText(rbh.getText("Back_Button"));
        backButton.setMnemonic(rbh.getText("Back_Button_Mnemonic").charAt(0));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                backButton_actionPerformed(e);
            }
        });
        
        restartButton.setText(rbh.getText("Restart_Button"));
        restartButton.setMnemonic(rbh.getText("Restart_Button_Mnemonic").charAt(0));
        // Restart shares the finish handler, with the flag set to true.
        restartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishButton_actionPerformed(e, true);
            }
        });
        
        finishButton.setText(rbh.getText("Finish_Button"));
        finishButton.setMnemonic(rbh.getText("Finish_Button_Mnemonic").charAt(0));
        finishButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishButton_actionPerformed(e, false);
            }
        });
        
        startButton.setText(rbh.getText("Start_Button"));
        startButton.setMnemonic(rbh.getText("Start_Button_Mnemonic").charAt(0));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startButton_actionPerformed(e);
            }
        });
        
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        
        //
        //  Configure the main frame
        //
        this.setResizable(false);
        // This is the one-argument overload inherited from HSJFrame, not the three-argument setter
        // declared below.
        this.setCancelButton(cancelButton);
        ImageIcon image = ImageHandling.getIconFromClasspath(FrameImageName);
        // When the image is not on the classpath the icon is null and the frame keeps its default
        // icon.
        if(image != null) {
            this.setIconImage(image.getImage());
        }
	
	iconLabel.setBorder(BorderFactory.createLoweredBevelBorder());
	
        this.getContentPane().add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        this.getContentPane().add(pagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 6, 12), 0, 0));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(backButton, null);
        buttonPanel.add(nextButton, null);
        buttonPanel.add(startButton, null);
        buttonPanel.add(restartButton, null);
        buttonPanel.add(finishButton, null);
        buttonPanel.add(cancelButton, null);
       
        // The manager is asked to refocus on activation; the null check covers events that arrive
        // before the manager exists or after its creation failed.
        this.addWindowListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
                if (manager != null) {
                    manager.refocus();
                }
            }
            
            public void windowActivated(WindowEvent e) {
                if (manager != null) {
                    manager.refocus();
                }
            }
        });
    }
    
    private void cancelButton_actionPerformed(ActionEvent e) {
        WizardApplication.exitApplication();
    }
    
    /**
     * With isRestart true the manager supplies its restart panel; otherwise the manager's finish
     * handles the Finish button.
     */
    private void finishButton_actionPerformed(ActionEvent e, boolean isRestart)
    {  if (isRestart) {
            panel = manager.getRestart();

            //
            //  Clear the error state once the wizard has restarted.
            //
            manager.setErrorState(false);
            
            // The error state is reset above even when no restart panel comes back, in which case
            // the current page stays on screen.
            if (panel != null) {
                pagePanel.removeAll();
                pagePanel.add(panel);
                pagePanel.validate();
                repaint();
            }
        }
        else {
            manager.finish();
        }
    }
    
    /**
     * The first getNext shows the page displayed while the work runs, and the page area is
     * disabled. construct runs manager.start and records any failure. finished restores the
     * cursor, advances once more and passes the error flag to the manager, so a start that
     * succeeds moves two pages in total.
     */
    private void startButton_actionPerformed(ActionEvent e) {
        panel = manager.getNext();
        
        if (panel != null) {
            pagePanel.removeAll();
            pagePanel.add(panel);
            pagePanel.validate();
            repaint();
            pagePanel.setEnabled(false);
            
            SwingWorkerTarget target = new SwingWorkerTarget() {
                boolean error = false;
                public void construct() {
                    try {
                        error = false;
                        manager.start();
                    }
                    catch (Exception ex) {
                        // A NullPointerException often has no message, so fixed text is used
                        // instead and the dialog always has something to show.
                        String msg = ex.getLocalizedMessage();
                        error = true;
                        if (ex instanceof NullPointerException) {
                            msg = "Null pointer exception.";
                        }
                        maybeShowMsgPane(msg);
                    }
                }
                
                public void finished() {
                    setNormalState();
                    panel = manager.getNext();
                    // The error flag is set after the next panel is fetched, so the manager learns
                    // the outcome only once it has already advanced.
                    manager.setErrorState(error);  
                    if (panel != null) {
                        pagePanel.removeAll();
                        pagePanel.add(panel);
                        pagePanel.validate();
                        repaint();
                    }
                }
            };
            // The wait state is set before the worker starts. setNormalState in finished is what
            // undoes it.
            this.setWaitState();
            target.startOnSwingWorker();
        }
    }

    /**
     * The dialog appears only when the manager's FTP properties accept this message text, so some
     * errors can pass without any dialog.
     */
    protected void maybeShowMsgPane(String msg) {
        if (manager.getFtpProps().showMessage(msg)) {
            JOptionPane.showMessageDialog(this, msg, rbh.getText("Error_Title"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void nextButton_actionPerformed(ActionEvent e) {
        panel = manager.getNext();
        if (panel != null) {
            pagePanel.removeAll();
            pagePanel.add(panel);
            pagePanel.validate();
            repaint();
        }
    }
    
    private void backButton_actionPerformed(ActionEvent e) {
        panel = manager.getPrev();
        if (panel != null) {
            pagePanel.removeAll();
            pagePanel.add(panel);
            pagePanel.validate();
            repaint();
        }
    }
    
    /**
     * exists sets visibility and enabled sets enablement. Passing false for isDefault does not
     * clear a default button chosen earlier, and the same holds for the other button setters.
     */
    public void setNextButton(boolean exists, boolean enabled, boolean isDefault)
    {  nextButton.setVisible(exists);
       nextButton.setEnabled(enabled);
	if (isDefault) {
	setDefaultButton(nextButton);
	}
    }
    
    public void setBackButton(boolean exists, boolean enabled, boolean isDefault)
    {  backButton.setVisible(exists);
       backButton.setEnabled(enabled);
       if (isDefault) {
           setDefaultButton(backButton);
       }
    }
    
    public void setCancelButton(boolean exists, boolean enabled, boolean isDefault)
    
    {  cancelButton.setVisible(exists);
       cancelButton.setEnabled(enabled);
       if (isDefault) {
           setDefaultButton(cancelButton);
       }
    }
    
    public void setRestartButton(boolean exists, boolean enabled, boolean isDefault)
    
    {  restartButton.setVisible(exists);
       restartButton.setEnabled(enabled);
       if (isDefault) {
           setDefaultButton(restartButton);
       }
    }

    
    public void setFinishButton(boolean exists, boolean enabled, boolean isDefault)
    
    {  finishButton.setVisible(exists);
       finishButton.setEnabled(enabled);
       if (isDefault) {
       setDefaultButton(finishButton);
       }
    }

    public void setStartButton(boolean exists, boolean enabled, boolean isDefault)
    {   
        startButton.setVisible(exists);
        startButton.setEnabled(enabled);
    	if (isDefault) {
    	    setDefaultButton(startButton);
    	}
    }
    
    /**
     * Both the frame cursor and the manager change state; each call needs a non-null manager.
     */
    public void setWaitState() {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        manager.setWaitState();
    }
    
    /**
     * Reverses setWaitState, both for the cursor and for the manager.
     */
    public void setNormalState() {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        manager.setNormalState();
    }

	public String getAlternateText() {
		return alternateText;
	}
	
	/**
	 * On every paint the desktop font hints are fetched and added before normal painting, so text
	 * antialiasing follows the operating system settings. When the platform supplies no hints,
	 * painting goes ahead with the defaults.
	 */
	public void paint(Graphics g) {  
		Graphics2D g2d = (Graphics2D) g;  
		Toolkit toolkit = Toolkit.getDefaultToolkit();     // Get the AWT toolkit  
		logger.debug("Retrieving desktop hints from the operating system.");
		Map desktopHints = (Map)toolkit.getDesktopProperty("awt.font.desktophints");  
		if (desktopHints != null) {
		 g2d.addRenderingHints(desktopHints); 
		 logger.debug("Adding default rendering hints from the desktop to the UI.");
		 logger.debug(desktopHints.toString());
		}  
		super.paint(g2d);
	}  
    
}
