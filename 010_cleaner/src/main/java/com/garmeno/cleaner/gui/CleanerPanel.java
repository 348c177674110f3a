/*
 * Lays out the cleaner's main panel with a GridBagLayout: a read-only directory field, a row
 * holding the Set Directory and Clean buttons, and a scrolling output area. The buttons call the
 * Cleaner's OpenDirectory and CleanDirectory methods. The Cleaner reads and writes the field and
 * the output area through the accessors here.
 */
package com.garmeno.cleaner.gui;

import com.garmeno.framework.actions.GenericActionListener;
import com.garmeno.framework.gui.SwingTools;
import com.garmeno.framework.util.OperatingSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CleanerPanel extends JPanel {
    private JTextArea messageArea;
    private JTextField dirField;
    /**
     * Static, and set to 60 in the constructor on an older Macintosh JDK. It must be set before
     * buildLayout, which reads it.
     */
    private static int textAreaColumns = 40; // Column count of the output area

    private Cleaner cleaner;

    public CleanerPanel(Cleaner cleaner) {
        this.cleaner = cleaner;
        if (OperatingSystem.isOlderMacintoshJDK())
            textAreaColumns = 60;

        buildLayout();
    } // end CleanerPanel constructor

    /**
     * A single GridBagConstraints object is reused, so each setting carries over to later
     * components, and the 15,35,40,35 insets and weightx apply to all of them. REMAINDER ends a
     * row, giving three rows: the field; the two buttons plus a blank label; then the output area.
     * The output area's weighty of 8 lets it take the extra height.
     */
    private void buildLayout() {

        try {
            // Create Panel Layout
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            // Define component layout
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(15,35,40,35);
            gbc.weightx = 1.0f;
            gbc.gridwidth = 4;
            gbc.gridheight = 3;
            gbc.gridheight = 1;

            // Add file text field
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = GridBagConstraints.REMAINDER;

            dirField = SwingTools.createTextField("Directory",20,"");
            // Read-only, so only Cleaner.OpenDirectory fills it, through setDirField.
            dirField.setEditable(false);
            add(dirField,gbc);

            // Add set directory button
            gbc.gridwidth = 1;
            add(SwingTools.createButton("Set Directory","Select the Directory to Clean",((ActionListener)GenericActionListener.create(ActionListener.class,"actionPerformed",this.cleaner,"OpenDirectory"))),gbc);

            // Add clean directory button
            gbc.gridwidth = 2;
            add(SwingTools.createButton("Clean the Directory","Clean the Directory",((ActionListener)GenericActionListener.create(ActionListener.class,"actionPerformed",this.cleaner,"CleanDirectory"))),gbc);

            gbc.gridwidth = GridBagConstraints.REMAINDER;
            // Add a blank label to end the row
            add(SwingTools.createLabel(""),gbc);

            // Add text area to dispay messages
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weighty = 8.0f;

            messageArea = SwingTools.createTextArea("messageText", 20, textAreaColumns,4,true,"Output:\n");
            messageArea.setEditable(false);
            JScrollPane scroller = new JScrollPane(messageArea);
            add(scroller,gbc);

        } catch (Exception e) {e.printStackTrace();}
    } // end buildLayout

    public JTextArea getMessageArea() {
        return this.messageArea;
    }

    public void setMessageArea(JTextArea messageArea) {
        this.messageArea = messageArea;
    }

    public String getMessageAreaText() {
        return this.messageArea.getText();
    }

    public void setMessageAreaText(String s) {
        this.messageArea.setText(s);
    }

    /**
     * Returns "" until a directory is chosen, and CleanDirectory relies on that to refuse to run.
     */
    public String getDirField() {
        return this.dirField.getText();
    }

    public void setDirField(String s) {
        this.dirField.setText(s);
    }

}
