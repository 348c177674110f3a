package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSJFrame;

/**
 * Base of the explorer windows of the client products.
 */
public abstract class AbstractExplorerFrame extends HSJFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Called when the server's manager interfaces do not match the client's.
     */
    public abstract void handleInterfaceVersionMismatch();
}
