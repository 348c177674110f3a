package com.elratia.common.client.components;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.elratia.common.client.util.WindowSizing;

/**
 * Asks for the user name and password to sign on to a system.
 */
public class LogonDialog extends HSJDialog {
    private static final long serialVersionUID = 1L;
    private final HSJTextField userName = new HSJTextField(20);
    private final HSJPasswordField password = new HSJPasswordField();
    private boolean okButtonPressed;

    public LogonDialog(Frame owner, String systemName, String user) {
        super(owner, true);
        build(systemName, user);
    }

    public LogonDialog(Dialog owner, String systemName, String user) {
        super(owner, true);
        build(systemName, user);
    }

    private void build(String systemName, String user) {
        setTitle(systemName);
        userName.setText(user);
        JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
        fields.add(new JLabel("User:"));
        fields.add(userName);
        fields.add(new JLabel("Password:"));
        fields.add(password);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            okButtonPressed = true;
            setVisible(false);
        });
        cancel.addActionListener(e -> {
            okButtonPressed = false;
            dispose();
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(systemName), BorderLayout.NORTH);
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultButton(ok);
        setCancelButton(cancel);
        pack();
    }

    /** Shows the dialog over its owner and waits until it is closed. */
    public void showCentered() {
        okButtonPressed = false;
        password.setText("");
        WindowSizing.centerWindowOverWindow(getOwner(), this, true);
        setVisible(true);
    }

    public boolean isOkButtonPressed() {
        return okButtonPressed;
    }

    public String getUserName() {
        return userName.getText().trim();
    }

    public String getPasswordText() {
        return new String(password.getPassword());
    }
}
