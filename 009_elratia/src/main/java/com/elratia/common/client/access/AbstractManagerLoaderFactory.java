/*
 * Chooses and builds the ManagerLoader for one connection. getManagerLoader rejects a null
 * ConnectionInfo, fills in the factory's default library when the connection has none, and then
 * dispatches on the connect option to one of two subclass hooks. Subclasses supply the
 * direct-connect and transport-layer loaders. Any other option, UNKNOWN included, ends in
 * ResourceUnavailableException.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public abstract class AbstractManagerLoaderFactory {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractManagerLoaderFactory.class.getName());
    private String defaultLibrary = null;

    public AbstractManagerLoaderFactory(String newLibrary) {
        defaultLibrary = newLibrary;
    }

    public String getDefaultLibrary() {
        return defaultLibrary;
    }

    public ManagerLoader getManagerLoader(ConnectionInfo userConInfo) throws ResourceUnavailableException {

        ValidationHelper.checkForNull("Connection Info", userConInfo);

        //fall back to the default library when the connectioninfo has none.
        String library = userConInfo.getLibrary();
        // The caller's ConnectionInfo is changed in place, so it keeps the default library after
        // this call. The default goes through setLibrary, which trims it.
        if (library == null || library.length() == 0) {
            userConInfo.setLibrary(defaultLibrary);
        }

        int connectOption = userConInfo.getConnectOption();
        if (connectOption == ConnectionInfo.DIRECT_CONNECT) {
            return getDirectConnectLoader(userConInfo);
        }
        else if (connectOption == ConnectionInfo.TRANSPORT_LAYER) {
            return getTLLoader(userConInfo);
        }
        else {
            throw new ResourceUnavailableException(rbh.getText("loader_not_available"), null);
        }
    }

    protected abstract ManagerLoader getDirectConnectLoader(ConnectionInfo userInfo);

    protected abstract ManagerLoader getTLLoader(ConnectionInfo userInfo);
}
