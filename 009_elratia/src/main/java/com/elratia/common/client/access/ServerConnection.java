package com.elratia.common.client.access;

import java.awt.Window;

/**
 * A client's connection to a server, made by an interactive sign-on.
 */
public interface ServerConnection {
    boolean connectAndLogIn(Window window, ConnectionInfo connectTo);

    boolean isConnected();

    void disconnect();

    String getCurrentSystemName();

    String getCurrentUserName();

    ConnectionInfo getConnectionInfo();
}
