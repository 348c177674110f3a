package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ReloadableMultiCountDataSet;
import com.elratia.common.tl.PeerID;

/**
 * This class implements the functions that can be accomplished between multiple processes
 * across the network.  Basically, the client connects and identifies an object held in
 * another process through this interface.  The underlying mechanism is hidden but access
 * is provided as if the object were in the local virtual machine.
 *
 */
public class RemoteReloadableMultiCountLingeringDataSet extends RemoteReloadableLingeringDataSet
  implements ReloadableMultiCountDataSet {

    private static final long serialVersionUID = 6500143704458949335L;

    /**
     * Default constructor. If you create one, only setters should be called.
     */
    public RemoteReloadableMultiCountLingeringDataSet() {

    }

    /**
     * Creates an instance of this class that will now represent another object
     * on a remote system.  Basic information about the remote peer needs to be
     * provided to the server to find and communicate with the remote server.
     * @param objectID The identifier of the remote object.
     * @param remotePeerID The description of the remote peer.
     */
    public RemoteReloadableMultiCountLingeringDataSet(String objectID, PeerID remotePeerID) {
       super(objectID, remotePeerID);
       // Same starting size as the superclass. It stays -1 until reload() sets the count.
       size = -1;
    }

    /**
     * This method returns the counts of the DataSet.
     *
     * @return The counts of the DataSet.
     *
     * @throws DataSetException which can be a ResourceUnavailableException.
     */
    @Override
    public int[] getCounts() throws DataSetException, ResourceUnavailableException {
        // Checked before anything is built or sent to the server.
        checkIfExpired();

        try {
            // A null response from the server is returned to the caller as null. Any result that
            // is not an int[] causes a ClassCastException, which is wrapped below as a
            // DataSetException.
            return (int[])invokeMethod("getCounts", new Class[0], new Object[0]);
        } catch (RuntimeException e) {
            // Errors returned by the server reach this point wrapped in a RuntimeException by
            // invokeMethod.
            checkIfDataSetException(e);

            throw new DataSetException("Unable to invoke getCounts()", e);
        }
    }
}
