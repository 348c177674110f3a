package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.tl.PeerID;

/**
 * This class implemented the mechanism to communicate with a existing server
 * process through the transport layer.
 */
public class RemoteReloadableLingeringDataSet extends RemoteLingeringDataSet implements ReloadableDataSet {
    private static final long serialVersionUID = 6500143704458943333L;

    public RemoteReloadableLingeringDataSet() {

    }

    public RemoteReloadableLingeringDataSet(String objectID, PeerID remotePeerID) {
       super(objectID, remotePeerID);
       // size stays -1 until reload() stores the real count.
       size = -1;
    }

    /**
     * This method reloads the data on the server. If the reload fails,
     * an exception will be thrown.
     *
     * @return The number of records in the row set.
     *
     * @throws DataSetException which can be a ResourceUnavailableException.
     * @see ReloadableDataSet#reload()
     */
    @Override
    public int reload() throws DataSetException, ResourceUnavailableException {
        int rval = 0;

        checkIfExpired();

        try {
            // The server must return an Integer. A null result causes a NullPointerException and a
            // different type a ClassCastException, both caught below as RuntimeException.
            rval = ((Integer)invokeMethod("reload", new Class[0], new Object[0])).intValue();
            setSize(rval);
        } catch (RuntimeException e) {
            // Errors from the server reach here as RuntimeException from invokeMethod.
            checkIfDataSetException(e);

            throw new DataSetException("Unable to reload the remote DataSet", e);
        }

        return rval;
    }
}
