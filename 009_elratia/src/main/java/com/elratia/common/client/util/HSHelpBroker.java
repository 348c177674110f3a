package com.elratia.common.client.util;

import java.awt.Window;

import javax.swing.JOptionPane;

import com.elratia.common.core.util.HelpInfo;

/**
 * Opens an application's help. The help sets are not shipped with this build, so the user is
 * told which help set and topic were asked for.
 */
public class HSHelpBroker {
    private HSHelpBroker() {
    }

    /**
     * @param view the navigator view to open (contents, index or search)
     */
    public static void showHelpNavigator(Window parent, HelpInfo info, int view, String mapID) {
        JOptionPane.showMessageDialog(parent, "The help set " + info.getHelpPath() + "/" + info.getHelpFile()
                + " is not installed (topic " + mapID + ").", info.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
