/*
 * Builds a bordered panel that shows login messages in a white table without a header, inside a
 * scroll pane. The border title comes from the HEADER_MESSAGES key and is localized during
 * construction. The table model starts from a new, empty list.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.common.JLocalizableRoundedBorder;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.table.LoginDialogMessageTable;
import com.dalralix.login.ui.table.LoginDialogMessagesTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JScrollPane;

public class MessagesPanel extends TransparentPanel {

    private LoginDialogController loginDialogController;
    private JScrollPane scroll;

    public MessagesPanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        build();
    }

    private void build() {
        // The border starts with an empty title; setTextKey followed by performLocalization
        // replaces it before the panel is ever shown.
        JLocalizableRoundedBorder roundedBorder = new JLocalizableRoundedBorder(this, "");
        roundedBorder.setTextKey(LocalizationKeys.HEADER_MESSAGES);
        roundedBorder.performLocalization();
        setBorder(roundedBorder);
        setLayout(new BorderLayout());

        ArrayList list = new ArrayList();
        LoginDialogMessagesTableModel model = new LoginDialogMessagesTableModel(list);
        LoginDialogMessageTable table = new LoginDialogMessageTable(model);
        table.setFont(new Font("Tahoma", Font.PLAIN, 11));
        table.setForeground(Color.BLACK);
        table.setBackground(Color.WHITE);
        // Passing null removes the column header, so only the message rows appear, even inside the
        // JScrollPane.
        table.setTableHeader(null);

        scroll = new JScrollPane(table);
        scroll.setBackground(Color.WHITE);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getViewport().setBackground(Color.WHITE);
        // Width 0 leaves the width to the parent layout, while the height asks for 100 pixels; the
        // vertical bar appears only when the rows outgrow that area.
        scroll.setPreferredSize(new Dimension(0, 100));

        add(scroll);
    }
    
}
