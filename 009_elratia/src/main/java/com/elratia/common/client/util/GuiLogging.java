/*
 * Sets up log4j in code and lets a Swing user switch logging between off, INFO and TRACE from a
 * menu. Loading the class runs initializeLog4j, which sends the root logger at DEBUG to the
 * console and to a file that rolls over by size. The level chosen through setLoggingLevel, either
 * directly or from the menu's radio actions, is kept in the static loggingLevel field. Each time
 * the menu opens it reads that field to select the matching item and to enable or disable the item
 * that opens the log file in Notepad.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

public class GuiLogging {
    private static final Logger logger = LogManager.getLogger(GuiLogging.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiLogging.class.getName());
    public static final String NONE_ID = "logging-none";
    public static final String INFO_ID = "logging-info";
    public static final String TRACE_ID = "logging-trace";

    private static final String STANDARD_OUTPUT = "standard output";
    /**
     * Serves both as the rolling appender's file name and as getLogFileName's result, so the
     * viewer opens the file the appender writes; both resolve it against the working directory.
     */
    private static final String LOG_FILE_NAME = "common-java";

    private static String OUTFILE_KEY = "outfile";
    /**
     * Current level ID, one of the three *_ID constants; null until a level is first applied or
     * the menu is first opened.
     */
    private static String loggingLevel;
    /**
     * False until applyLoggingLevel first runs, which lets the first request through even when it
     * matches the default NONE_ID.
     */
    private static boolean levelApplied;

    // Initialize logging
    static {
        initializeLog4j();
    }

    private GuiLogging() {
        // no instances
    }

	public static void initializeLog4j() {

		String fileName = LOG_FILE_NAME;
		// Each record is written as the date, the level padded to 5, the thread padded to 12 and
		// the last segment of the logger name padded to 35, followed by the message and a line
		// break.
		String pattern = "%d %-5p %-12t %-35c{1} - %m%n";

		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		// This controls log4j's own status output about building the configuration; the root
		// logger's level is set separately below.
		builder.setStatusLevel(Level.DEBUG);
		builder.setConfigurationName("DefaultLogger");


		AppenderComponentBuilder appenderBuilder = builder.newAppender("Console", "CONSOLE").addAttribute("target",
		        ConsoleAppender.Target.SYSTEM_OUT);
		appenderBuilder.add(builder.newLayout("PatternLayout")
		        .addAttribute("pattern", pattern));
		RootLoggerComponentBuilder rootLogger = builder.newRootLogger(Level.DEBUG);
		rootLogger.add(builder.newAppenderRef("Console"));
		builder.add(appenderBuilder);

		// set the rolling file appender

		LayoutComponentBuilder layoutBuilder = builder.newLayout("PatternLayout").addAttribute("pattern", pattern);

		// The file rolls over once it reaches 1M, and rolled files are named from fileName plus a
		// timestamp, as in filePattern.
		ComponentBuilder<?> triggeringPolicy = builder.newComponent("Policies")
		        .addComponent(builder.newComponent("SizeBasedTriggeringPolicy").addAttribute("size", "1M"));

		appenderBuilder = builder.newAppender("LogToRollingFile", "RollingFile")
		        .addAttribute("fileName", fileName)
		        .addAttribute("filePattern", (fileName + "-%d{MM-dd-yy-HH-mm-ss}.log."))
		        .add(layoutBuilder)
		        .addComponent(triggeringPolicy);

		builder.add(appenderBuilder);

		// The root logger references both appenders and is added after them, so the built
		// configuration is complete before reconfigure swaps it in.
		rootLogger.add(builder.newAppenderRef("LogToRollingFile"));
		builder.add(rootLogger);
		// Replaces the running configuration, so every call, including one through startLogging,
		// puts the root back at DEBUG.
		Configurator.reconfigure((Configuration) builder.build());
	}

    public static void startLogging(String logFileName, String productName) {
        initializeLog4j();
    }

    public static String getLoggingLevel() {
        return loggingLevel;
    }

    public static void setLoggingLevel(String level) {
        applyLoggingLevel(level);
    }

    public static void setLoggingLevel(String level, JFrame frame) {
        // A null message means the requested level was already in force, so no dialog is shown.
        String message = applyLoggingLevel(level);
        if (message != null) {
            JOptionPane.showMessageDialog(frame, message, rbh.getText("info"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private static String applyLoggingLevel(String level) {
        String localLevel = level;

        // A null request counts as NONE_ID. Before any call the current level also counts as
        // NONE_ID, but the first request is always applied, because the root is still at DEBUG.
        if (localLevel == null) {
            localLevel = NONE_ID;
        }

        if (loggingLevel == null) {
            loggingLevel = NONE_ID;
        }

        // Repeating the current level does nothing and returns null; for example, choosing INFO
        // twice shows the dialog only the first time.
        if (levelApplied && localLevel.equals(loggingLevel)) {
            // No change needed. Just return.
            return null;
        }

        loggingLevel = localLevel;
        levelApplied = true;

        // turn logging off
        if (loggingLevel.equals(NONE_ID)) {
            // The notice is logged before the root goes OFF; logged afterwards, it would be
            // suppressed.
            logger.info(rbh.getText("NoneMessage"));
            Configurator.setLevel(LogManager.getRootLogger(), Level.OFF);
            return rbh.getText("NoneMessage");
        }
        // turn logging on in INFO mode
        else if (loggingLevel.equals(INFO_ID)) {
            // Here the level is set first, so the start message passes the new threshold.
            Configurator.setLevel(LogManager.getRootLogger(), Level.INFO);
            logger.info(rbh.getText("LoggingStart"));
            // The returned text becomes the dialog message, with the log file name filled into the
            // bundle pattern.
            return rbh.getMsg("InfoMessage", getLogFileName());
        }
        // turn logging on in TRACE mode
        else if (loggingLevel.equals(TRACE_ID)) {
            Configurator.setLevel(LogManager.getRootLogger(), Level.TRACE);
            logger.info(rbh.getText("LoggingStart"));
            return rbh.getMsg("TraceMessage", getLogFileName());
        } else {
            throw new IllegalArgumentException("Unknown log level: " + localLevel);
        }
    }

    public static JMenu getLoggingMenu(final JFrame parent) {

        JMenu menu = new JMenu();
        menu.setMnemonic('L');
        menu.setText(rbh.getText("logging"));
        menu.setIcon(HSImages.getImage("com/elratia/common/client/images/empty_action_16.gif"));

        ButtonGroup selectionGroup = new ButtonGroup();
        // All three radio items share one ButtonGroup, so selecting one clears the others.
        final JMenuItem noneItem = addActionToRadioButtonMenu(menu, createNoneAction(parent), selectionGroup);
        final JMenuItem infoItem = addActionToRadioButtonMenu(menu, createInfoAction(parent), selectionGroup);
        final JMenuItem traceItem = addActionToRadioButtonMenu(menu, createTraceAction(parent), selectionGroup);

        final JMenuItem viewLogItem = new JMenuItem(rbh.getText("view_log"));

        menu.addSeparator();
        menu.add(viewLogItem);

        viewLogItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                showLog(parent, getLogFileName());
            }
        });

        menu.addMenuListener(new javax.swing.event.MenuListener() {

            public void menuCanceled(javax.swing.event.MenuEvent menuEvent) {

            }

            public void menuDeselected(javax.swing.event.MenuEvent menuEvent) {

            }

            public void menuSelected(javax.swing.event.MenuEvent menuEvent) {
                // Re-syncs the radio selection every time the menu opens, because the level can
                // also change through setLoggingLevel outside the menu; when logging is off,
                // viewing the log is disabled.
                if (loggingLevel == null || loggingLevel.equals(NONE_ID)) {
                    // No log level set.
                    loggingLevel = NONE_ID;
                    selectionGroup.setSelected(noneItem.getModel(), true);
                    viewLogItem.setEnabled(false);
                } else if (loggingLevel.equals(INFO_ID)) {
                    selectionGroup.setSelected(infoItem.getModel(), true);
                    viewLogItem.setEnabled(true);
                } else if (loggingLevel.equals(TRACE_ID)) {
                    selectionGroup.setSelected(traceItem.getModel(), true);
                    viewLogItem.setEnabled(true);
                }
            }
        });

        menu.addComponentListener(new java.awt.event.ComponentAdapter() {

            @Override
            public void componentShown(java.awt.event.ComponentEvent event) {
                if (STANDARD_OUTPUT.equals(getLogFileName())) {
                    // Logging is going to standard output. Disable viewing log
                    // file.
                    viewLogItem.setEnabled(false);
                } else {
                    viewLogItem.setEnabled(true);
                }
            }
        });

        return menu;
    }

    private static String getLogFileName() {
        return LOG_FILE_NAME;
    }

    private static HSAction createNoneAction(final JFrame parent) {
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                GuiLogging.setLoggingLevel(NONE_ID, parent);
            }
        };
        // Name, mnemonic and description come from the bundle keyed by the ID, and the action is
        // marked usable without a server connection.
        basicActionSetup(action, NONE_ID, true, true, true);
        action.setServerConnectionRequired(false);
        return action;
    }

    private static HSAction createInfoAction(final JFrame parent) {
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                GuiLogging.setLoggingLevel(INFO_ID, parent);
            }
        };
        basicActionSetup(action, INFO_ID, true, true, true);
        action.setServerConnectionRequired(false);
        return action;
    }

    private static HSAction createTraceAction(final JFrame parent) {
        HSAction action = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                GuiLogging.setLoggingLevel(TRACE_ID, parent);
            }
        };
        basicActionSetup(action, TRACE_ID, true, true, true);
        action.setServerConnectionRequired(false);
        return action;
    }

    private static HSAction basicActionSetup(HSAction action, String id, boolean setName, boolean setMnemonic,
            boolean setDescription) {
        // Keys are built from the ID: logging-info gives logging-info_name, logging-info_mnemonic
        // and logging-info_desc, and the command logging-info-command. Only the first character of
        // the mnemonic text is used, and an empty mnemonic text throws here.
        action.setActionCommand(id + "-command");
        if (setName) {
            action.setName(rbh.getText((id + "_name")));
        }
        if (setMnemonic) {
            action.setMnemonicKey(rbh.getText((id + "_mnemonic")).charAt(0));
        }
        if (setDescription) {
            action.setLongDescription(rbh.getText((id + "_desc")));
        }
        return action;
    }

    private static JRadioButtonMenuItem addActionToRadioButtonMenu(JMenu menu, Action action, ButtonGroup selectionGroup) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
        selectionGroup.add(menuItem);
        menu.add(menuItem);
        return menuItem;
    }

    public static void showLog(JFrame parent, String logFileName) {
        // A relative name is resolved against the working directory.
        File file = new File(logFileName);
        try {
            // A missing file produces a warning dialog, and no editor is started.
            if (file.exists() == false) {
                ThrowableDialog.showWarning(parent, rbh.getMsg("log_file_not_exist", file.getAbsolutePath()), null);
                return;
            }
            // Starts Notepad through the Windows command interpreter; exec returns at once without
            // waiting for the editor to close.
            String[] command = new String[] { "cmd.exe", "/C", "notepad", file.getAbsolutePath() };
            Runtime.getRuntime().exec(command);
        }

        catch (Exception ex) {
            // A failure to start the process is shown in a dialog with the exception, not thrown
            // to the menu handler.
            ThrowableDialog.showThrowable(parent, rbh.getMsg("unable_open_file", file.getAbsolutePath()), ex);
        }
    }

}
