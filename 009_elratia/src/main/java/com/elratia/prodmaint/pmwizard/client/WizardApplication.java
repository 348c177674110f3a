/*
 * Starts the upload wizard: main prepares the per-user home directory and config file path, starts
 * logging and the shared GUI managers, applies look-and-feel and theme settings, then shows a
 * centred WizardMainFrame. The order matters because the config manager is registered with
 * PROPERTIES_FILE, and the theme is then read back through that same manager under PROPERTIES_KEY.
 * restartApplication shows a new frame with the saved arguments without repeating the rest of
 * startup.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.dm.CommonGuiLoader;
import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.props.ApplicationConfigManagerProps;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.GuiLogging;
import com.elratia.common.client.util.GuiUserHome;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.io.File;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class WizardApplication {
  private static Logger logger = Logger.getLogger(WizardApplication.class);

  private static ResourceBundleHandler rbh = ResourceBundleHandler
      .getHandler("com.elratia.prodmaint.pmwizard.client.WizardApplication");

  public static final String PROPERTIES_KEY = "PMWIZ";

  public static final String PRODUCT_NAME = rbh.getText("Appname");
  public static final String CONFIG_PRODUCT_NAME = WizardApplication.PROPERTIES_KEY;
  public static final String INTERNAL_PRODUCT_NAME = "Automate_Schedule_IBM_i_Agent_Upload_Wizard";
  public static final String INTERNAL_SHORT_NAME = "PMWIZ";
  public static final String DEFAULT_CONFIG_FILE = "My Prodmaint";

  /**
   * Null until main resolves it to the .cfg file in the user's product directory.
   */
  public static File PROPERTIES_FILE = null;
  public static File CONFIG_FILE = null;
  private static String[] savedArgs;
  private static CommonGuiLoader commonGuiLoader;

  public static void main(String[] args) {
    savedArgs = args;

    UIManager.getDefaults().put(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

    CurrentUser.getInstance().setIdentity(new UserIdentity());

    try {
      // Create the user home directory if it does not exist.
      GuiUserHome.createUserHomeDirectoryForProduct(INTERNAL_PRODUCT_NAME);
      PROPERTIES_FILE = GuiUserHome.getUserFile(INTERNAL_PRODUCT_NAME, INTERNAL_SHORT_NAME + ".cfg");
    } catch (Exception e) {
      // Failure to create or locate the home directory is shown to the user, and the process then
      // ends with exit status 0.
      ThrowableDialog.showThrowable(null, rbh.getStdMsg("error_noun"), rbh
          .getText("error_creating_application_user_home_directory"), e);
      exitApplication();
    }

    GuiLogging.startLogging(INTERNAL_SHORT_NAME + ".log", INTERNAL_PRODUCT_NAME);
    startGUIManagers();

    logger.info("Logging is active");

    LookAndFeelAdjustments.makeLookAndFeelAdjustments();
    setLocalTheme();

    showFrame(args);
  }

  private static void showFrame(String[] args) {
    WizardMainFrame wizFrame = new WizardMainFrame(args);
    setupFrame(wizFrame);
    WindowSizing.centerWindow(wizFrame, false);
    wizFrame.setVisible(true);
  }

  private static void setupFrame(WizardMainFrame frame) {
    frame.setTitle(rbh.getText("Title"));
    // setSize runs after setBounds, so the frame keeps origin 100,100 but ends up 700 by 520.
    frame.setBounds(100, 100, 750, 550);
    frame.setSize(new Dimension(700, 520));
  }

  private static void setLocalTheme() {
    String themeChoice = CommonMRHelper
        .getApplicationConfigManager(WizardApplication.PROPERTIES_KEY)
        .getProperty(WizardApplication.PROPERTIES_KEY + ".THEME");
    // Theme 0 is used when no THEME property is stored; a non-numeric value makes parseInt throw
    // NumberFormatException.
    int theme = 0;
    if (themeChoice != null) {
      theme = Integer.parseInt(themeChoice);
    }

    LookAndFeelAdjustments.setTheme(theme);
  }

  private static void startGUIManagers() {
    // Start the ApplicationConfigManagerProps
    try {
      // A registration failure is only logged at debug level, and startup carries on.
      ManagerRegistry.registerManager(new ApplicationConfigManagerProps(
          PROPERTIES_KEY, PROPERTIES_FILE));
    } catch (Exception e) {
      logger.debug("Unable to start the app config manager.", e);
    }

    // The loader is created on the first call; any later call unloads everything before loading
    // again.
    try {
      if (commonGuiLoader == null)
        commonGuiLoader = new CommonGuiLoader();
      else
        commonGuiLoader.unloadAll();
      commonGuiLoader.loadAll();
    } catch (Exception e) {
      logger.debug("Unable to start a common manager.", e);
    }
  }

  public static void restartApplication() {
    showFrame(savedArgs);
  }

  public static void exitApplication() {
    // Ends the JVM with status 0, both on the startup error path and on a normal exit.
    System.exit(0);
  }
}
