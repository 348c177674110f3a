package com.elratia.common.client.components;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A Swing action with setters for the standard action properties.
 */
public abstract class HSAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private boolean serverConnectionRequired = true;

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    public void setActionCommand(String command) {
        putValue(Action.ACTION_COMMAND_KEY, command);
    }

    public void setMnemonicKey(int key) {
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(key));
    }

    public void setLongDescription(String description) {
        putValue(Action.LONG_DESCRIPTION, description);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public boolean isServerConnectionRequired() {
        return serverConnectionRequired;
    }

    public void setServerConnectionRequired(boolean required) {
        this.serverConnectionRequired = required;
    }
}
