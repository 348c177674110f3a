package com.dalralix.login.ui;

/**
 * A progress bar of the login dialog.
 */
public interface IProgressComponent {
    int getValue();

    void setIndeterminate(boolean indeterminate);

    boolean isIndeterminate();

    void setValue(int value);

    void setMaximum(int maximum);

    int getMaximum();

    int getMinimum();

    void setMinimum(int minimum);

    void setStringPainted(boolean value);

    boolean isStringPainted();

    void setString(String value);

    void setProgressBarVisible(boolean visible);
}
