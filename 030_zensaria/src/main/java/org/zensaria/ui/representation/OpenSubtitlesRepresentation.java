package org.zensaria.ui.representation;

public class OpenSubtitlesRepresentation {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
