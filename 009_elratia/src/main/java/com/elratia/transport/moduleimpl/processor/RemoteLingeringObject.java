package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.IRemoteLingeringObject;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.ObjectExpiredException;
import com.elratia.common.tl.ex.UndeliverableEnvelopeException;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.impl.LingeringObjectCommand;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This is the base class for remote objects that live past the scope of
 * the method call. It handles all of the internal work involved with
 * building the environment to talk to the remote system. This includes
 * the special Envelope and the remote peer information.
 */
public abstract class RemoteLingeringObject extends CommonVersionedObject implements IRemoteLingeringObject {

    private static final long serialVersionUID = 4632421334322102864L;
    private static final Logger logger = Logger.getLogger(RemoteLingeringObject.class);

    // Don't wait more than 1 minute for more queued envelopes; the thread exits after that.
    private static final int TIMEOUT = (1000 * 60);

    // This is the ID that represents the object on the remote server.
    protected String objectID;

    // This is the peer information needed to find the remote server.
    protected PeerID remotePeerID;

    // This is the peer that we are directly connected to.
    protected PeerID firstHopPeerID;

    // This is the peer interface that allows us to communicate.
    protected transient Peer localPeer;

    // This flag is set after the object has been closed.
    private boolean expired;

    /**
     * Default constructor.
     */
    protected RemoteLingeringObject() {
    }

    /**
     * One deliverer thread per remote peer ID, shared by every object in this JVM. All reads and
     * writes happen inside synchronized (deliveryTable).
     */
    private static HashMap<PeerID, DelivererThread> deliveryTable = new HashMap<>();

    /*-----------------------------------------------------------
     * Constructors
     *-----------------------------------------------------------
     */

    /**
     * Construct the object with the top level data.
     *
     * @param objectID The ID of the object.
     * @param remotePeerID The peer identifier of where this object lives.
     */
    public RemoteLingeringObject(String objectID, PeerID remotePeerID) {
        setObjectID(objectID);
        setRemotePeerID(remotePeerID);
    }

    /*-----------------------------------------------------------
     * Standard Getters/Setters
     *-----------------------------------------------------------
     */

    /**
     * This method returns the local peer used to communicate.
     *
     * @see com.elratia.common.tl.IRemoteLingeringObject#getLocalPeer()
     */
    @Override
    public Peer getLocalPeer() {
        return localPeer;
    }

    /**
     * This method returns the foreign object ID that this object represents.
     *
     * @return Returns the objectID.
     */
    public String getObjectID() {
        return objectID;
    }

    /**
     * This method returns the foreign peer identifier where this object lives.
     *
     * @return Returns the remotePeerID.
     */
    public PeerID getRemotePeerID() {
        return remotePeerID;
    }

    /**
     * This method returns the first hop of the remote object. This peer is the
     * one that we are directly connected to.
     *
     * @return Returns the firstHopPeerID.
     */
    public PeerID getFirstHop() {
        return firstHopPeerID;
    }

    /**
     * This method sets the first hop of the remote object. This peer is the
     * one that we are directly connected to.
     *
     * @param peerID The firstHopPeerID to set.
     */
    public void setFirstHop(PeerID peerID) {
        this.firstHopPeerID = peerID;
    }

    /**
     * The close method is a no-op in the base class. Subclasses may override
     * it to perform additional work.
     *
     * @throws Exception Any exception can be thrown.
     */
    public void close() throws Exception {
        // NO-OP
    }

    /**
     * This method returns true if this server object has been closed.
     *
     * @return true if this server object has been closed
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * This method takes care of building the necessary commands and sending
     * them to the remote server to be processed, waiting for the result.
     *
     * @param methodName The method to call on the remote server.
     * @param methodArgTypes The argument types for the method signature.
     * @param methodArgValues The values passed in for the method.
     *
     * @return The return value from the method.
     *
     * @exception ObjectExpiredException This is thrown if this object has
     *            been closed.
     */
    protected Object invokeMethod(String methodName, Class[] methodArgTypes, Object[] methodArgValues) {
        return invokeMethod(methodName, methodArgTypes, methodArgValues, true, false);
    }

    /**
     * This method takes care of building the necessary commands and sending
     * them to the remote server to be processed. If waitFlag is false, the
     * envelope is queued for delivery and the method does not wait for a response.
     *
     * @param methodName The method to call on the remote server.
     * @param methodArgTypes The argument types for the method signature.
     * @param methodArgValues The values passed in for the method.
     * @param waitFlag If false, this method will return immediately. If true,
     *        wait for the server to return a scalar value.
     * @param finished If true, the remote object will be released on the server.
     *
     * @return The return value from the method.
     *
     * @exception ObjectExpiredException This is thrown if this object has
     *            been closed.
     */
    protected Object invokeMethod(String methodName, Class[] methodArgTypes, Object[] methodArgValues,
            boolean waitFlag, boolean finished) {

        // The expired check comes first, so a closed object always gets ObjectExpiredException,
        // even if its peer fields have since been cleared.
        if (isExpired()) {
            throw new ObjectExpiredException("This object has expired and is  no longer available on the server.\n");
        }

        if (localPeer == null) {
            throw new NullPointerException("The local peer is null.");
        }

        if (remotePeerID == null) {
            throw new NullPointerException("The remote peer information is null.");
        }

        if (objectID == null) {
            throw new NullPointerException("The object ID is null.");
        }

        CommandResponse response = null;
        Object responseObj = null;
        LingeringObjectCommand command = null;
        Envelope envelope = null;

        envelope = new Envelope();
        envelope.setDestination(remotePeerID);
        envelope.setFirstHop(firstHopPeerID);
        command = new LingeringObjectCommand(objectID, methodName, methodArgTypes, methodArgValues);
        command.setFinishedWithObject(finished);
        // The source is read from localPeer, which is why the null check on localPeer has to come
        // before this point.
        command.setSource(localPeer.getRemotePeerID());

        try {
            envelope.setPayload(command);
        } catch (Exception e) {
            throw new RuntimeException("Unable to prepare envelope to " + remotePeerID.getPeerDescriptor(), e);
        }

        // With waitFlag false, the envelope is only queued and response stays null, so this method
        // returns null. Any failure is reported later through handleFailure on the deliverer
        // thread and is not thrown here.
        if (waitFlag) {
            try {
                response = (CommandResponse)localPeer.sendEnvelopeAndWait(envelope).getPayload();
            } catch (Exception e) {
                throw new RuntimeException("Unable to send an envelope to " + remotePeerID.getPeerDescriptor(), e);
            }
        } else {
            getDeliveryThread(localPeer, remotePeerID).enqueue(this, methodName, envelope);
        }

        if (response == null) {
            return null;
        }

        responseObj = response.getResponse();

        // There should almost always be a response object.
        if (responseObj != null && responseObj instanceof Throwable) {
            throw new RuntimeException(
              "Error processing the request on the remote server " + remotePeerID.getPeerDescriptor(),
              (Throwable)responseObj);
        }

        return responseObj;
    }

    /**
     * Runs on the deliverer thread, not on the caller's thread, once for each queued call that
     * fails or that the server answers with a Throwable.
     */
    protected void handleFailure(String methodName, Throwable reason) {
        // NO-OP by default; subclasses may override to react to failed queued deliveries.
    }

    /**
     * This method sets the object expired flag.
     *
     * @param isExpired The expired flag.
     */
    public void setExpired(boolean isExpired) {
        this.expired = isExpired;
    }

    /**
     * This method sets the local peer.
     *
     * @see com.elratia.common.tl.IRemoteLingeringObject#setLocalPeer(com.elratia.common.tl.Peer)
     */
    @Override
    public void setLocalPeer(Peer localPeer) {
        this.localPeer = localPeer;
    }

    /**
     * This method sets the object ID of the foreign object. This ID is used on
     * the remote server to look up the real object used to process the command
     * for this object.
     *
     * @param objectIDStr The objectID to set.
     */
    public void setObjectID(String objectIDStr) {
        this.objectID = objectIDStr;
    }

    /**
     * This sets the remote peer information. This data is used to communicate
     * the foreign object information at the remote peer.
     *
     * @param remotePeerID The remotePeerID to set.
     */
    public void setRemotePeerID(PeerID remotePeerID) {
        this.remotePeerID = remotePeerID;
    }

    /**
     * This method overrides the object equals() method to compare each of the
     * relevant data items.
     *
     * @param obj The object to compare with.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        // Only the exact same runtime class can be equal, so a subclass instance never equals a
        // base instance. localPeer and firstHopPeerID are not compared.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        RemoteLingeringObject o = (RemoteLingeringObject)obj;

        return super.equals(obj)
               && Equal.isEqual(objectID, o.objectID)
               && Equal.isEqual(remotePeerID, o.remotePeerID);
    }

    /**
     * The table lock keeps two callers from starting two threads for the same peer. A thread that
     * has exited, or is exiting, is replaced rather than reused.
     */
    private static DelivererThread getDeliveryThread(Peer localPeer, PeerID remotePeerID) {
        synchronized (deliveryTable) {
            DelivererThread t = (DelivererThread)deliveryTable.get(remotePeerID);

            if (t == null || !t.isRunning()) {
                // Use the configured stack size, if there is one.
                long stackSize = SkybotStackSize.getStackSize();

                // A stack size of 0 means none is configured, so the thread is created with the
                // default stack size.
                if (stackSize != 0) {
                    t = new DelivererThread(localPeer, remotePeerID,stackSize);
                }
                else {
                    t = new DelivererThread(localPeer, remotePeerID);
                }

                // This overwrites the table entry of any earlier thread for this peer that is no
                // longer running.
                deliveryTable.put(remotePeerID, t);

                t.start();
            }

            return t;
        }
    }

    /**
     * Sends queued envelopes to one remote peer, one at a time, in the order they were queued.
     * Sending happens outside the queue lock, so enqueue never blocks on the network.
     */
    static class DelivererThread extends Thread {
        ArrayList<QueueEntry> queue;
        Peer localPeer;
        PeerID remotePeerID;
        boolean exiting;

        DelivererThread(Peer localPeer, PeerID remotePeerID) {
            initDelivererThread(localPeer, remotePeerID);
        }

        DelivererThread(Peer localPeer, PeerID remotePeerID, long stackSize) {
            // No ThreadGroup, No Runnable, Name, Stack Size
            super(null, null, "DelivererThread", stackSize);
            initDelivererThread(localPeer, remotePeerID);
        }

        private void initDelivererThread(Peer localPeer, PeerID remotePeerID) {
            this.localPeer = localPeer;
            this.remotePeerID = remotePeerID;

            queue = new ArrayList<>();

            // Run at the lowest priority.
            setPriority(Thread.MIN_PRIORITY + 0);
        }

        void enqueue(RemoteLingeringObject rlo, String methodName, Envelope envelope) {
            synchronized (queue) {
                if (!exiting) {
                    queue.add(new QueueEntry(rlo, methodName, envelope));
                    // Wakes run() if it is waiting on an empty queue.
                    queue.notifyAll();
                    return;
                }
            }
            // This thread has stopped reading its queue since it was handed out, so a new one
            // takes the call.
            getDeliveryThread(rlo.getLocalPeer(), remotePeerID).enqueue(rlo, methodName, envelope);
        }

        boolean isRunning() {
            synchronized (queue) {
                // A thread that has left its loop but is still alive reports false, so
                // getDeliveryThread starts a fresh one instead of queuing to a thread that will
                // never read the queue.
                return isAlive() & !exiting;
            }
        }

        /*
         * Sends the queued envelopes one at a time; exits when the queue stays
         * empty for the timeout or a delivery fails.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    CommandResponse response = null;
                    Envelope e = null;
                    RemoteLingeringObject rlo = null;
                    String methodName = null;

                    synchronized (queue) {
                        if (queue.size() == 0) {
                            try {
                                // Waits at most TIMEOUT (60,000 ms) only once. If the queue is
                                // still empty after waking, the thread ends, and the next enqueue
                                // goes to a new thread.
                                queue.wait(TIMEOUT);
                                if (queue.size() == 0) {
                                    return;
                                } // Timer popped
                            } catch (InterruptedException ex) {
                                // An interrupt also ends the thread. The finally block marks it as
                                // exiting.
                                return;
                            }
                        } // There is something to dequeue


                        // The name is set before the entry is removed, so it counts the envelope
                        // about to be sent. For example, 3 queued gives "Sending 3 envelopes to
                        // ...".
                        updateName();

                        // Removing from the head keeps the calls to a peer in the order they were
                        // queued.
                        QueueEntry qe = queue.remove(0);

                        e = qe.envelope;
                        rlo = qe.rlo;
                        methodName = qe.methodName;
                    }

                    // ------------------------------------------
                    // Actual Sending Happens Here
                    // ------------------------------------------
                    if (e != null) {
                        try {
                            // Each send waits up to 30,000 ms (30 seconds), separate from the
                            // 60-second idle TIMEOUT.
                            response = (CommandResponse)localPeer.sendEnvelopeAndWait(e, 30000).getPayload();
                        } catch (UndeliverableEnvelopeException ex) {
                            // This happens when the peer has hung up on us.
                            logger.debug("The peer " + remotePeerID + " is no longer connected.", ex);
                            // Only the object that queued this entry is told of the failure. The
                            // thread then drops the peer connection and stops. This handler comes
                            // before the broader catches.
                            rlo.handleFailure(methodName, ex);
                            localPeer.disconnectFromPeer(remotePeerID);
                            return;
                        } catch (EnvelopeException ex) {
                            logger.debug("Unable to send envelope " + e + " to peer " + remotePeerID, ex);
                            rlo.handleFailure(methodName, ex);
                            // Any send failure ends the thread. The calls still queued, and any
                            // later enqueue, go to a new one.
                            return;
                        } catch (Exception ex) {
                            logger.debug("Problem sending/receiving envelope " + e + " to peer " + remotePeerID, ex);
                            rlo.handleFailure(methodName, ex);
                            return;
                        }
    
                        if (response != null) {
                            Object rval = response.getResponse();
    
                            // An error returned by the server is reported but does not stop the
                            // thread, unlike a send failure.
                            if (rval != null && rval instanceof Throwable) {
                                rlo.handleFailure(methodName, (Throwable)rval);
                            }
                        }
                    }

                    updateName();
                }
            } finally {
                // Done in finally so that isRunning() reports false on every exit path, including
                // exceptions, and no call is left behind in this thread's queue.
                handOverQueue();

                updateName();
            }
        }

        /*
         * Marks this thread as exiting and passes the calls still queued, in order, to a new
         * thread, so a failed send does not take them with it.
         */
        private void handOverQueue() {
            ArrayList<QueueEntry> left;
            synchronized (queue) {
                exiting = true;
                left = new ArrayList<>(queue);
                queue.clear();
            }
            for (QueueEntry qe : left) {
                enqueue(qe.rlo, qe.methodName, qe.envelope);
            }
        }

        private void updateName() {
            int c = queue.size();

            if (exiting) {
                setName("Remote Dispatch thread exiting: " + remotePeerID);
            } else if (c == 0) {
                setName("Nothing to send to " + remotePeerID);
            } else if (c == 1) {
                setName("Sending an envelope to " + remotePeerID);
            } else {
                setName("Sending " + c + " envelopes to " + remotePeerID);
            }
        }
    }

    /**
     * Keeps the calling object with the envelope, so a failure is routed back to the object that
     * queued the call.
     */
    static class QueueEntry {
        Envelope envelope;
        RemoteLingeringObject rlo;
        String methodName;

        QueueEntry(RemoteLingeringObject rlo, String methodName, Envelope envelope) {
            this.envelope = envelope;
            this.rlo = rlo;
            this.methodName = methodName;
        }
    }
}
