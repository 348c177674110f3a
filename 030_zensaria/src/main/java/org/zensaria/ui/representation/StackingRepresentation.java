package org.zensaria.ui.representation;

public class StackingRepresentation {

    private boolean stackingEnabled;

    public boolean isStackingEnabled() {
        return stackingEnabled;
    }

    public void setStackingEnabled(boolean stackingEnabled) {
        this.stackingEnabled = stackingEnabled;
    }

}
