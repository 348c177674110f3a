/*
 * Backs the message table by keeping the beans in the list handed to the constructor, newest
 * first, and exposing one column with each bean's localized text. Messages arrive through the
 * ILoginDialogMessage methods. Each change, including a language switch reported through localize,
 * refires the whole table so the rows are read again.
 */
package com.dalralix.login.ui.table;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.ui.ILoginDialogMessage;
import com.dalralix.login.ui.table.LoginDialogMessageBean.LoginDialogMessageType;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LoginDialogMessagesTableModel extends AbstractTableModel implements Localizable,ILoginDialogMessage {

    private static final long serialVersionUID = 1L;
    public static final int COLUMN_MESSAGE = 0;    
    private List<LoginDialogMessageBean> beans;
    
    /**
     * Stores the caller's list itself, so adds and clears here change that list, and the list must
     * support add at an index. Registering with LocalizationManager routes language changes to
     * localize.
     */
    public LoginDialogMessagesTableModel(List<LoginDialogMessageBean> beans) {
        super();
        this.beans = beans;
        LocalizationManager.addLocalizable(this);
    }
    
    public int getRowCount() {
        return beans.size();
    }

    public int getColumnCount() {
        return 1;
    }
    
    /**
     * Text is fetched from the bean on each call, so after localize the rows show the new
     * language. Any column other than 0 throws.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case COLUMN_MESSAGE:
            return beans.get(rowIndex).getMessage();

        default:
            throw new IllegalArgumentException("Column " + columnIndex + " is undefined!");
        }
    }

    public LoginDialogMessageBean getBeanAt(int row) {
        return beans.get(row);
    }
    
    @Override
    public void addMessage(String message) {
        addInfoMessage(message);
    }

    @Override
    public void addInfoMessage(String message) {
        // The message is inserted at index 0 so the newest one is the first row. A full
        // data-changed event is fired because every row index shifts.
        beans.add(0, new LoginDialogMessageBean(message, LoginDialogMessageType.INFO));
        fireTableDataChanged();
    }

    @Override
    public void addErrorMessage(String message) {
        beans.add(0, new LoginDialogMessageBean(message, LoginDialogMessageType.ERROR));
        fireTableDataChanged();
    }
    @Override
    public void addInfoMessage(String message, Object[] messageParams) {
        beans.add(0, new LoginDialogMessageBean(message, LoginDialogMessageType.INFO, messageParams));
        fireTableDataChanged();
    }

    @Override
    public void addErrorMessage(String message, Object[] messageParams) {
        beans.add(0, new LoginDialogMessageBean(message, LoginDialogMessageType.ERROR, messageParams));
        fireTableDataChanged();        
    }

    @Override
    public void clear() {
        beans.clear();
        fireTableDataChanged();
    }

    @Override
    public void localize() {
        fireTableDataChanged();
    }

}
