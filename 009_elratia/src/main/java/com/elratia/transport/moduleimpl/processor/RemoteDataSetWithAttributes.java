/*
 * Client-side proxy for a remote data set that carries named attributes. Each call first refuses
 * work on an expired proxy with DataSetClosedException, then forwards the method by name and
 * parameter types through invokeMethod. A RuntimeException whose cause is a DataSetException
 * rethrows that cause, and any other failure is wrapped in a new DataSetException.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.DataSetWithAttributes;
import com.elratia.common.tl.PeerID;

public class RemoteDataSetWithAttributes extends RemoteLingeringDataSet implements
        DataSetWithAttributes {
    private static final long serialVersionUID = 7890143704458949335L;

    public RemoteDataSetWithAttributes() {
    }

    public RemoteDataSetWithAttributes(String targetPeer, PeerID localPeerID) {
        super(targetPeer, localPeerID);
        // -1 marks the size as unknown, so the first size() call asks the remote side.
        this.size = -1;
    }

    public Object getAttribute(String name) throws DataSetException {
        checkIfExpired();
        try {
            return invokeMethod("getAttribute", new Class[] { String.class }, new Object[] { name });
        } catch(RuntimeException e) {
            // Returns normally only when the cause is not a DataSetException, leaving the wrap on
            // the next line to handle the rest.
            checkIfDataSetException(e);
            throw new DataSetException("Unable to retrieve the attribute from the remote DataSet", e);
        }
    }

    public void setAttribute(String name, Object value) throws DataSetException {
        checkIfExpired();
        try {
            invokeMethod("setAttribute", new Class[] { String.class, Object.class }, new Object[] { name, value });
        } catch(RuntimeException e) {
            checkIfDataSetException(e);
            throw new DataSetException("Unable to set the attribute on the remote DataSet", e);
        }
    }

    public void clearAttributes() throws DataSetException {
        checkIfExpired();
        try {
            invokeMethod("clearAttributes", new Class[] {}, new Object[] {});
        } catch(RuntimeException e) {
            checkIfDataSetException(e);
            throw new DataSetException("Unable to clear the attribute on the remote DataSet", e);
        }
    }
}
