/*
 * Client-side proxy for a remote file handle. Its position, length, seek, read, write and path
 * calls are forwarded by method name through invokeMethodOrFail. A forwarded call that fails
 * closes this proxy before the error reaches the caller, so a handle that fails once is left
 * expired. close itself never throws, sends the remote close only while the handle is not expired,
 * and marks it expired whatever the outcome.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.server.file.FileBlock;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.tl.PeerID;

import java.io.IOException;

/**
 * A remote file handle that lingers.
 */
public class RemoteLingeringFileHandle extends RemoteLingeringObject implements FileHandle {
    private static final long serialVersionUID = 5560248709454353537L;

    public RemoteLingeringFileHandle() {
    }

    public RemoteLingeringFileHandle(String targetPeer, PeerID localPeerID) {
        super(targetPeer, localPeerID);
    }

    public void close() throws IOException {
        if(isExpired())
            return;

        try {
            invokeMethod("close", null, null, false, true);
        } catch(Exception e) {
            // Nothing to do here.
        } finally {
            // Expiry is set in finally, so a failed remote close still prevents repeat attempts.
            setExpired(true);
        }
    }

    public long getFilePointer() throws IOException {
        return ((Long)invokeMethodOrFail("getFilePointer", null, null)).longValue();
    }

    public long getLength() throws IOException {
        return ((Long)invokeMethodOrFail("getLength", null, null)).longValue();
    }

    public void seek(long seekPosition) throws IOException {
        invokeMethodOrFail("seek", new Class[] { long.class }, new Object[] { new Long(seekPosition) });
    }

    public FileBlock read(int directive) throws IOException {
        return (FileBlock)invokeMethodOrFail("read", new Class[] { int.class }, new Object[] { new Integer(directive) });
    }

    public void write(FileBlock fileBlock) throws IOException {
        invokeMethodOrFail("write", new Class[] { FileBlock.class }, new Object[] { fileBlock });
    }

    public String getAbsolutePath() {
        try {
            // Converted to RuntimeException because this method declares no checked exception.
            return (String)invokeMethodOrFail("getAbsolutePath", null, null);
        } catch(Exception e) {
            throw new RuntimeException("Unable to retrieve the absolute path from the remote file handle.", e);
        }
    }

    protected Object invokeMethodOrFail(String methodName, Class[] paramTypes, Object[] params) throws IOException {
        try {
            return invokeMethod(methodName, paramTypes, params);

        } catch(Exception e) {
            // This call blows up, try to close it so that we can dispose this
            // handle.
            try {
                // Closing marks the handle expired before the error is thrown, so the caller can
                // discard it.
                close();
            } catch(Exception e2) {
                // There's nothing to be done here.
            }

            // An IOException passes through unchanged; anything else is wrapped with the original
            // kept as its cause.
            if(e instanceof IOException)
                throw (IOException)e;

            IOException ioe = new IOException("Unable to retrieve the data from the remote FileHandle");
            ioe.initCause(e);

            throw ioe;
        }
    }
}
