// Stand-in for com.ibm.as400.ui.util.CommandPrompter of IBM's jui400 (the IBM i CL command
// prompter), which no registry serves. Written from 009_elratia's caller (VPTPrompter):
// new CommandPrompter(frame, system, command), showDialog() returning 0 when confirmed and 1 when
// cancelled, and getCommandString(). The real prompter reads the command's definition from the
// IBM i host and shows one field per parameter; the host is not rebuilt, so this one shows the
// command string itself in one editable field and asks the host nothing.
package com.ibm.as400.ui.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ibm.as400.access.AS400;

public class CommandPrompter {
    public static final int OK = 0;
    public static final int CANCEL = 1;

    private final Frame parent;
    private final AS400 system;
    private String command;
    private int result = CANCEL;

    public CommandPrompter(Frame parent, AS400 system, String command) {
        this.parent = parent;
        this.system = system;
        this.command = command;
    }

    public int showDialog() {
        final JDialog dialog = new JDialog(parent, "Command prompt - " + system.getSystemName(), true);
        final JTextField field = new JTextField(command, 60);
        JButton ok = new JButton(new AbstractAction("OK") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                command = field.getText().trim();
                result = OK;
                dialog.dispose();
            }
        });
        JButton cancel = new JButton(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                result = CANCEL;
                dialog.dispose();
            }
        });
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Command:"), BorderLayout.WEST);
        content.add(field, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return result;
    }

    public String getCommandString() {
        return command;
    }
}
