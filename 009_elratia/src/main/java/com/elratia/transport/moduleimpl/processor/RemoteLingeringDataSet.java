/*
 * Client-side proxy for a remote DataSet, forwarding calls by method name through invokeMethod.
 * Failures arrive as RuntimeExceptions. A cause that is a DataSetException or
 * BadDataArrayException is rethrown as it is, and any other cause is wrapped. The size is cached
 * after the first fetch or after setSize. close marks the proxy expired, so later data calls fail
 * with DataSetClosedException.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.tl.PeerID;

public class RemoteLingeringDataSet extends RemoteLingeringObject implements DataSet {
    private static final long serialVersionUID = 6500143704458943821L;

    // Caching this value will reduce network overhead.
    protected int size;

    public RemoteLingeringDataSet() {
    }

    public RemoteLingeringDataSet(String targetPeer, PeerID localPeerID) {
        super(targetPeer, localPeerID);
        size = -1;
    }

    public Object[] get(int startIndex, int count) throws DataSetException, BadDataArrayException {
        checkIfExpired();
        try {
            return (Object[])invokeMethod("get", new Class[] { int.class, int.class }, new Object[] { new Integer(startIndex), new Integer(count) });
        } catch(RuntimeException e) {
            // DataSetException is checked before BadDataArrayException; a cause of either type is
            // rethrown unchanged.
            checkIfDataSetException(e);
            checkIfBadDataException(e);
            throw new DataSetException("Unable to retrieve the data from the remote DataSet", e);
        }
    }

    protected void checkIfExpired() throws DataSetException {
        if(this.isExpired()) {
            throw new DataSetClosedException("This DataSet is closed.");
        }
    }

    public void close() throws DataSetException {
        if(isExpired())
            return;

        try {
            invokeMethod("close", null, null, false, true);
        } catch(RuntimeException e) {
            checkIfDataSetException(e);
            throw new DataSetException("Unable to close the remote DataSet", e);
        } finally {
            // The proxy is marked expired even when the remote close fails, so a second close
            // returns at once and data calls refuse.
            setExpired(true);
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int size() throws DataSetException {
        // A known size is returned without the expiry check, so size() still works after close
        // once the value is cached.
        if(size != -1)
            return size;

        checkIfExpired();
        try {
            size = ((Integer)invokeMethod("size", null, null)).intValue();
        } catch(RuntimeException e) {
            checkIfDataSetException(e);
            throw new DataSetException("Unable to retrieve the size from the remote DataSet", e);
        }

        return size;
    }

    protected void checkIfBadDataException(RuntimeException e) throws BadDataArrayException {
        Throwable t;

        t = e.getCause();

        // Returns normally when the cause is absent or of another type; the caller then wraps the
        // exception itself.
        if(t != null && t instanceof BadDataArrayException)
            throw (BadDataArrayException)t;
    }

    protected void checkIfDataSetException(RuntimeException e) throws DataSetException {
        Throwable t;

        t = e.getCause();

        if(t != null && t instanceof DataSetException)
            throw (DataSetException)t;
    }
}
