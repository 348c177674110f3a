/*
 * Focus listener whose two callbacks are empty, so attaching it has no effect.
 */
package com.dalralix.login.handlers;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class LoginFieldFocusListener implements FocusListener {

    @Override
    public void focusGained(FocusEvent arg0) {
    }

    @Override
    public void focusLost(FocusEvent arg0) {
    }

}
