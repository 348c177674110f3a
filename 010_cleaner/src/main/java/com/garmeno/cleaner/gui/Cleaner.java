/*
 * Builds and runs the cleaner's main window and holds every action its menus and buttons call. The
 * constructor loads preferences, configures log4j logging, fills the static version strings, logs
 * system details, and loads the logo and license text. It then builds the frame, the about and
 * license boxes and the splash screen, lays out the panel, status bar and menu bar, and shows the
 * window. Each public method taking an ActionEvent is reached from CleanerMenuBar or CleanerPanel.
 * These methods read the chosen directory and the output text through CleanerPanel, and report
 * each outcome through updateStatusMessage, which writes both to the status bar and to the log.
 */
package com.garmeno.cleaner.gui;

import com.apple.mrj.MRJApplicationUtils;
import com.garmeno.framework.Version;
import com.garmeno.framework.apple.AppleAboutHandler;
import com.garmeno.framework.apple.AppleQuitHandler;
import com.garmeno.framework.gui.AboutBox;
import com.garmeno.framework.gui.JFileFilter;
import com.garmeno.framework.gui.LicenseBox;
import com.garmeno.framework.gui.SplashScreen;
import com.garmeno.framework.gui.StatusPanel;
import com.garmeno.framework.gui.SwingTools;
import com.garmeno.framework.util.CheckVersionOnline;
import com.garmeno.framework.util.EventLogger;
import com.garmeno.framework.util.FileHandler;
import com.garmeno.framework.util.OperatingSystem;
import com.garmeno.framework.util.Preferences;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The visible content goes into the separate frame's content pane, not into this panel; the panel
 * itself only serves as the parent of the file dialogs.
 */
public class Cleaner extends JPanel {
    private SplashScreen splashScreen;
    private JFrame frame;

    // Name of the current look and feel class
    private String lookAndFeelName;
    private AboutBox aboutBox;
    private LicenseBox licenseBox;
    private Icon icon;
    /**
     * Used as the preferences key, the log file name prefix and the start of the frame title.
     */
    private final String appName = "DS_Store_Cleaner";

    private Preferences preferences;

    // Used to store the version string
    private static String version = "0";
    private static String build = "0";
    /**
     * These start empty and are filled by initVersionStrings; being static, they are overwritten
     * for all instances whenever another Cleaner is constructed.
     */
    private static String buildDate = "";
    private static String aboutText = "";
    private static String frameTitle = "";

    // The menu bar
    private CleanerMenuBar menuBar;

    // The only panel in this window
    private CleanerPanel panel;

    // The status bar
    private StatusPanel statusPanel;

    /**
     * Order matters here. initVersionStrings must run before aboutText and frameTitle are logged
     * or handed to the frame, about box and splash screen. The splash screen must exist before
     * initComponents so its progress updates show. updateStatusMessage is only called at the end
     * because the status bar is created inside initComponents.
     */
    public Cleaner() throws Throwable {
        // Runs before configureLogging, so the first-run message from createPreferenceDefaults is
        // written before the console and rolling-file appenders are applied.
        updatePreferences();

        // Configure logging
        EventLogger.configureLogging(createLogProperties());

        // Output system information to the Log.
        initVersionStrings();

        EventLogger.log(OperatingSystem.getOperatingSystemName());
        EventLogger.log(OperatingSystem.getSystemProperties());
        EventLogger.log(appName + ": " + aboutText);
        EventLogger.log("Using garmeno_framework version: " + Version.getString());

        String licenseText = "";

        // Setup the about and splash screen
        // Also setup the license window
        try {
            // If either resource cannot be read, the exception is only logged. icon stays null and
            // licenseText stays empty, and the boxes and splash screen are built anyway.
            icon = SwingTools.createImageIcon(this.getClass(),"/resources/images/DS_Store_Logo.png");
            licenseText = new String(FileHandler.ReadFileFromStream(this.getClass(),"/resources/LICENSE"));
        } catch (Exception e) {
            EventLogger.log("Exception in Cleaner Constructor: " + e.getMessage());
        }

        // The frame has a fixed 500 by 350 size and is made non-resizable before it is shown.
        frame = SwingTools.createFrame(frameTitle,new Dimension(500,350));

        // Setup the about and license boxes
        aboutBox = new AboutBox(getFrame(),"DS_Store Cleaner",aboutText,icon);
        licenseBox = new LicenseBox(getFrame(),"DS_Store Cleaner License",licenseText);

        // On a Macintosh the application menu's About and Quit entries are routed to these
        // handlers; other systems rely on the Help and File menu items.
        if (OperatingSystem.isMacintosh()) {
            MRJApplicationUtils.registerAboutHandler(new AppleAboutHandler(aboutBox));
            MRJApplicationUtils.registerQuitHandler(new AppleQuitHandler());
        }

        setLayout(new BorderLayout());

        // Remember the current look and feel
        lookAndFeelName = UIManager.getLookAndFeel().getClass().getName();

        splashScreen = new SplashScreen("DS_Store Cleaner", aboutText, icon);
        initComponents();
        getFrame().setResizable(false);
        getFrame().show();
        updateStatusMessage("DS_Store Cleaner is ready for you.");
    } // End Cleaner Constuctor

    /**
     * Builds the log4j settings in memory. The root category writes to A1 on the console and to R,
     * a rolling file in the app's preference folder named appName plus "_Access.log" (for example
     * DS_Store_Cleaner_Access.log). Both appenders use the same timestamped pattern. R rolls over
     * at 600KB and keeps one backup, so at most two log files exist at once.
     */
    private Properties createLogProperties() {
        // Create log4j Properties

        Properties logProperties = new Properties();
        String LogFile = OperatingSystem.getPreferenceFolderPath(this.appName)
            + OperatingSystem.getFileSeparator() + this.appName + "_Access.log";

        logProperties.setProperty("log4j.rootCategory",", A1, R");
        logProperties.setProperty("log4j.appender.A1","org.apache.log4j.ConsoleAppender");
        logProperties.setProperty("log4j.appender.A1.layout","org.apache.log4j.PatternLayout");
        logProperties.setProperty("log4j.appender.A1.layout.ConversionPattern","%d{MM/dd/yyyy HH:mm:ss} [%t]: %m %n");
        logProperties.setProperty("log4j.appender.R","org.apache.log4j.RollingFileAppender");
        logProperties.setProperty("log4j.appender.R.File",LogFile);
        logProperties.setProperty("log4j.appender.R.layout","org.apache.log4j.PatternLayout");
        logProperties.setProperty("log4j.appender.R.layout.ConversionPattern","%d{MM/dd/yyyy HH:mm:ss} [%t]: %m %n");
        logProperties.setProperty("log4j.appender.R.MaxFileSize","600KB");
        logProperties.setProperty("log4j.appender.R.MaxBackupIndex","1");

        return(logProperties);
    } // End Create Log Properties

    /**
     * Returns the defaults handed to Preferences, which are only show_splashscreen set to "Yes".
     * The first-run check only logs and does not change the defaults.
     */
    private Hashtable createPreferenceDefaults() {
        // Logs a first run of this application and
        // builds the default preferences

        if (!OperatingSystem.isPreferencesCreated(appName))
            EventLogger.log("Running Cleaner for the first time.");

        Hashtable prefDefaults = new Hashtable();
        String on = "Yes";

        // Default Preferences Settings
        prefDefaults.put("show_splashscreen",on);

        return(prefDefaults);
    } // End createPreferenceDefaults

    /**
     * Reads the cleaner's own Version class, not the framework Version imported above, which is
     * used only for the framework version log line. For example, version 1.0.0 gives a frame title
     * starting "DS_Store_Cleaner 1.0.0 Build: ", followed by the build number and the formatted
     * build date in parentheses.
     */
    private void initVersionStrings() {
        this.build = com.garmeno.cleaner.Version.getBuild();
        this.version = com.garmeno.cleaner.Version.getVersion();
        this.buildDate = com.garmeno.cleaner.Version.getBuildDate();

        aboutText = "Version " + version
            + OperatingSystem.getLineSeparator()
            + "Build: " + build + " ("  + buildDate + ")"
            + OperatingSystem.getLineSeparator() + "Copyright 2003 Example Software"
            + OperatingSystem.getLineSeparator() + "All Rights Reserved.";

        frameTitle = appName + " " + version + " Build: "
            + build + " (" + buildDate + ")";
    }

    public JFrame getFrame() {
        return(this.frame);
    }

    /**
     * Creates a new Preferences object on each call, rebuilding the defaults and repeating the
     * first-run check.
     */
    public void updatePreferences() {
        // Load the preferences, supplying the defaults
        this.preferences = new Preferences(this.appName, createPreferenceDefaults());

    } // end updatePreferences

    /**
     * Adds three parts to the frame's BorderLayout: the panel in the center, the status bar to the
     * south, and the menu bar to the north as an ordinary component. The panel and the menu bar
     * get this Cleaner so their controls can call its action methods. The percentages 10, 25, 45,
     * 70, 90 and 100 are fixed milestones, not measured work.
     */
    private void initComponents() {
        // Initialize splashScreen progress bar
        updateProgress("Initializing", 10);

        // Create contentPane to hold objects on the window
        getFrame().getContentPane().setLayout(new BorderLayout());

        // Create main content panel
        updateProgress("Creating Main Panel",25);
        this.panel = new CleanerPanel(this);
        getFrame().getContentPane().add(this.panel,BorderLayout.CENTER);

        // Create the status panel
        updateProgress("Creating Status Bar",45);
        this.statusPanel = new StatusPanel();
        getFrame().getContentPane().add(this.statusPanel,BorderLayout.SOUTH);

        // Create the menu bar
        updateProgress("Creating Menues",70);
        this.menuBar = new CleanerMenuBar(this);
        getFrame().getContentPane().add(this.menuBar,BorderLayout.NORTH);

        // Visually account for remaining tasks
        updateProgress("Finishing up...",90);

        // Update the splash screen to 100%
        updateProgress("Finished",100);
    } // end initComponent

    /**
     * Skips the splash screen when it is null, so it is harmless before the splash exists. The
     * step is logged either way, for example "25 Creating Main Panel".
     */
    private void updateProgress(String s, int percent) {
        // Updates the splashScreen and Event Logger

        if (splashScreen != null)
            splashScreen.updateProgressBar(s,percent);

        // Log event
        EventLogger.log(percent + " " + s);
    } // end updateProgress

    /**
     * Throws NullPointerException if called before initComponents has created statusPanel.
     */
    public void updateStatusMessage(String s) {
        // Update Status Bar
        this.statusPanel.updateStatus(s);

        EventLogger.log(s);
    } // end updateStatusMessage

    /**
     * Compares the running version string with the "version" entry of the properties file fetched
     * online. Only CURRENT_VERSION and NEW_VERSION get their own messages; any other result is
     * reported as a newer release being available. Any exception, such as having no network, only
     * sets the status message and shows no dialog.
     */
    public void CheckVersionNumber(ActionEvent event) {
        updateStatusMessage("Checking version number.");
        int version_result = 0;
        try {
            version_result = CheckVersionOnline.checkVersion("http://www.toolsite.example/projects/ds_store_cleaner/ds_store_cleaner_version.properties",this.version, "version");
            if ( version_result == CheckVersionOnline.CURRENT_VERSION ) {
                JOptionPane.showMessageDialog(this.getFrame(), "You have the most current version.");
                updateStatusMessage("This is the most current version.");
            } else if ( version_result == CheckVersionOnline.NEW_VERSION) {
                JOptionPane.showMessageDialog(this.getFrame(), "This is newer than the online version.");
                updateStatusMessage("This is newer than the online version.");
            } else {
                JOptionPane.showMessageDialog(this.getFrame(), "There is a newer version available,  please visit http://www.toolsite.example/projects/ds_store_cleaner for more information.");
                updateStatusMessage("A newer version is available.");
            }
        } catch(Exception e) {
            updateStatusMessage("Could not check the version");
        }
    } // end CheckVersionNumber

    /**
     * Failures are printed to standard output only, so the status bar keeps its previous message.
     */
    public void OpenDS_Store_CleanerWebsite(ActionEvent event) {
        try {
            BrowserLauncher.openURL("http://www.toolsite.example/projects/ds_store_cleaner");
            updateStatusMessage("The website has been launched.");
        } catch(edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException e) {
            System.out.println("IO Exception " + e);
        } catch(Exception e) {
            System.out.println("Exception " + e);
        }
    } // end OpenDS_Store_CleanerWebsite

    /**
     * Only directories can be chosen. This is the only path that fills dirField, because
     * CleanerPanel makes that field read-only.
     */
    public void OpenDirectory(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            panel.setDirField(file.getPath());
            updateStatusMessage("You have selected: " + file.getPath());
        } else {
            updateStatusMessage("The operation was canceled.");
        }
    } // end OpenDirectory

    /**
     * An empty dirField means no directory has been chosen yet. The wait cursor is set on the
     * content pane before the deletion and reset after it. FileHandler receives the message area
     * and returns the number of deleted .DS_Store files, which is then shown in both the status
     * bar and the output.
     */
    public void CleanDirectory(ActionEvent event) {
        if (!panel.getDirField().equals("") ) {
            updateStatusMessage("Cleaning " + panel.getDirField());
            Container contentPane = getFrame().getContentPane();
            contentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            int dotDS_Store_Files = FileHandler.deleteDotDS_StoreFiles(new File(this.panel.getDirField()), this.panel.getMessageArea());

            updateStatusMessage("Deleted " + dotDS_Store_Files + " .DS_Store files");
            panel.getMessageArea().append("Deleted " + dotDS_Store_Files + " .DS_Store files.\n");
            panel.getMessageArea().append("Done.\n\n");
            // Moving the caret to the last character scrolls the output to its end. The text
            // cannot be empty here because lines were just appended, so the position is never
            // negative.
            panel.getMessageArea().setCaretPosition(panel.getMessageArea().getText().length()-1);

            contentPane.setCursor(Cursor.getDefaultCursor());
        } else {
            updateStatusMessage("Please select a directory.");
        }
    } // end CleanDirectory

    /**
     * Writes the whole output text, including the "Output:" header, encoded by getBytes with the
     * platform default charset.
     */
    public void SaveOutput(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        JFileFilter filter = new JFileFilter();
        filter.addType("txt", "Text Documents");
        chooser.addChoosableFileFilter(filter);

        int result = chooser.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The .txt suffix is added only when the name contains no ".txt" anywhere. For
            // example, "report" becomes "report.txt", while "report.txt" and "a.txt.bak" are kept
            // as they are.
            if (file.getName().indexOf(".txt") == -1)
                file = new File(file.getPath() + ".txt");

            try {
                FileHandler.writeFile(file,panel.getMessageAreaText().getBytes());
                updateStatusMessage("The Output has been saved.");
            } catch (Exception e) {
                 updateStatusMessage("Could not save the output.");
                 EventLogger.log("Exception: " + e.getMessage());
            }
        }
    } // end SaveOutput

    public void ClearOutput(ActionEvent event) {
        // Resets the output to the same "Output:" header the panel starts with.
        panel.setMessageAreaText("Output:\n");
        updateStatusMessage("The Output has been cleared.");
    } // end ClearOutput

    public void ShowAboutBox(ActionEvent event) {
        aboutBox.show();
    } // end showAboutBox

    public void ShowLicenseBox(ActionEvent event) {
        licenseBox.show();
    }

    /**
     * Ends the JVM at once with status 0; nothing is saved first, including the output text.
     */
    public void ExitApplication(ActionEvent event) {
        // Exit the Application
        System.exit(0);
    } // end ExitApplication

    // The application's main method
    public static void main(String[] args) throws Throwable {
        // Construction alone builds and shows the window; the reference is not used afterwards.
        Cleaner cleaner = new Cleaner();
    }
} // end class Cleaner
