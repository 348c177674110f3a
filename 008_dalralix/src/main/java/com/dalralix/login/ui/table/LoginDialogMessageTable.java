/*
 * Shows the message model in a JTable and colours each row by its bean's type, using a fixed font
 * and selection colours taken from the system. Rendering asks the model for the bean at the
 * painted row, so the table only works with a LoginDialogMessagesTableModel.
 */
package com.dalralix.login.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LoginDialogMessageTable extends JTable {

    private static final long serialVersionUID = 1L;
    public static final Color WARN_COLOR = new Color(250, 240, 190);
    public static final Color ERR_COLOR = new Color(250, 190, 180);
    public static final Color INFOCLIENT_COLOR = new Color(177, 250, 183);
    public static final Color NOTIFCLIENT_COLOR = new Color(168, 228, 249);
    public static Color SELECTION_FG_COLOR = SystemColor.textHighlightText;
    public static Color SELECTION_BG_COLOR = SystemColor.textHighlight;
    private Font font = null;
    
    public LoginDialogMessageTable(LoginDialogMessagesTableModel model) {
        super(model);
        font = new Font("Tahoma", Font.PLAIN, 11);
        // Keeps the table out of focus traversal, so it never takes keyboard focus.
        setFocusable(false);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);

        // The view row goes straight to the model, which holds only while no sorter or filter
        // reorders rows.
        LoginDialogMessagesTableModel model = (LoginDialogMessagesTableModel) getModel();
        LoginDialogMessageBean bean = model.getBeanAt(row);
        if (font != null) {
            component.setFont(font);
        }

        // The background is set on every call because Swing reuses one renderer component for many
        // cells, and a skipped branch would leave the previous row's colour.
        if (bean.isWarning()) {
            component.setBackground(WARN_COLOR);
        } else if (bean.isError()) {
            component.setBackground(ERR_COLOR);
        } else if (bean.isInfoclient()) {
            component.setBackground(INFOCLIENT_COLOR);
        } else if (bean.isNotifclient()) {
            component.setBackground(NOTIFCLIENT_COLOR);
        } else {
            component.setBackground(Color.WHITE);
        }

        // This is checked after the type colour, so a selected row shows selection colours
        // whatever its type.
        boolean inSelection = inSelected(row);
        if (inSelection) {
            component.setBackground((SELECTION_BG_COLOR));
            component.setForeground(SELECTION_FG_COLOR);
        } else {
            component.setForeground(Color.BLACK);
        }
        getColumnCount();
        return component;
    }

    /**
     * Scans the selected view rows one by one and returns false when nothing is selected.
     */
    private boolean inSelected(int row) {
        for (int selected : getSelectedRows()) {
            if (selected == row) {
                return true;
            }
        }
       
        return false;
    }
    
}
