/*
 * Builds the window's File and Help menus and binds each item to an action method of the Cleaner
 * passed in. Each item is created through SwingTools with a label, mnemonic, description and a
 * listener from GenericActionListener that names the Cleaner method as a string. The menus appear
 * in the order they are added: File, then Help.
 */
package com.garmeno.cleaner.gui;

import com.garmeno.framework.actions.GenericActionListener;
import com.garmeno.framework.gui.SwingTools;
import com.garmeno.framework.util.OperatingSystem;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CleanerMenuBar extends JMenuBar {
    /**
     * Static, so once it is set to "Quit" on a Macintosh it stays that way for every later menu
     * bar. The item keeps the mnemonic 'Q' either way.
     */
    private static String exitLabel = "Exit";
    private JMenu fileMenu;
    private JMenu helpMenu;
    private Cleaner cleaner;

    public CleanerMenuBar(Cleaner cleaner) {
        // Must be set before buildMenus, because each listener is bound to this cleaner.
        this.cleaner = cleaner;

        if (OperatingSystem.isMacintosh()) {
            exitLabel = "Quit";
        }
        buildMenus();
    } // end CleanerMenuBar Constructor

    private void buildMenus() {
        // Setup the drop down menus
        this.fileMenu = createFileMenu();
        this.helpMenu = createHelpMenu();
    } // end buildMenus

    private JMenu createFileMenu() {
        // Create the File menu

        // The File menu.
        JMenu fileMenu = add(new JMenu("File"));
        fileMenu.setMnemonic('F');
        fileMenu.getAccessibleContext().setAccessibleDescription("File Menu");

        // Strings such as "OpenDirectory" must match public Cleaner methods that take an
        // ActionEvent. The compiler does not check them, so renaming one of those methods means
        // changing the string here and in CleanerPanel.
        SwingTools.createMenuItem(fileMenu, "Select Directory", 'O', "Select Directory",((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "OpenDirectory")),"O");
        SwingTools.createMenuItem(fileMenu, "Clean Directory", 'C', "Clean Directory",((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "CleanDirectory")),"D");
        fileMenu.addSeparator();
        SwingTools.createMenuItem(fileMenu, "Save Output", 'S', "Save Output", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "SaveOutput")),"S");
        SwingTools.createMenuItem(fileMenu, "Clear Output", 'l', "Clear Output", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "ClearOutput")),null);
        fileMenu.addSeparator();
        SwingTools.createMenuItem(fileMenu, this.exitLabel, 'Q', "Quit DS_Store Cleaner, if you must", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "ExitApplication")),"Q");
        return(fileMenu);
    } // end createFileMenu

    /**
     * The Help items open the about box, run the online version check, show the license box and
     * open the website; all four pass null as their last argument.
     */
    private JMenu createHelpMenu() {

        // The Help menu.
        JMenu helpMenu = add(new JMenu("Help"));
        helpMenu.setMnemonic('H');
        helpMenu.getAccessibleContext().setAccessibleDescription("Help Menu");

        SwingTools.createMenuItem(helpMenu, "About DS_Store Cleaner", 'A', "About DS_Store Cleaner", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "ShowAboutBox")),null);
        helpMenu.addSeparator();
        SwingTools.createMenuItem(helpMenu, "Check for newer version", 'V', "Check for newer version", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "CheckVersionNumber")),null);
        helpMenu.addSeparator();
        SwingTools.createMenuItem(helpMenu, "DS_Store Cleaner License", 'L', "DS_Store Cleaner License", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "ShowLicenseBox")),null);
        SwingTools.createMenuItem(helpMenu, "Visit the DS_Store Cleaner Website", 'W', "Visit the DS_Store Cleaner Website", ((ActionListener)GenericActionListener.create(ActionListener.class, "actionPerformed", this.cleaner, "OpenDS_Store_CleanerWebsite")),null);

        return(helpMenu);
    } // end createHelpMenu
}
