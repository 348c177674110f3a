// Stand-in for the Amber config-centre client's com.ai.aif.amber.core.AmberListener, as 025_abmer's
// Log4jConfigurer calls it. There is no config centre to connect to here: initRemote does nothing,
// and GetFilesPathValue hands local files.
package com.ai.aif.amber.core;

public final class AmberListener {

    private static final AmberListener INSTANCE = new AmberListener();

    private AmberListener() {
    }

    public static AmberListener getInstance() {
        return INSTANCE;
    }

    public void initRemote() {
    }
}
