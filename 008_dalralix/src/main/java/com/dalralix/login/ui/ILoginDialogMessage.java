package com.dalralix.login.ui;

/**
 * Where the login dialog shows its messages; the messages are text keys.
 */
public interface ILoginDialogMessage {
    void addMessage(String message);

    void addInfoMessage(String message);

    void addErrorMessage(String message);

    void addInfoMessage(String message, Object[] messageParams);

    void addErrorMessage(String message, Object[] messageParams);

    void clear();
}
