/*
 * Forwards local events to a listener on a remote peer through a background sender thread.
 * serviceEvent queues each event and notifies the thread. run takes batches of consecutive
 * same-class events from the queue and passes them to sendEventBatch, which invokes serviceEvents
 * remotely. A ClassNotFoundException in a failure's cause chain blacklists only that event class.
 * Any other failure unregisters the listener and calls close, which stops the loop.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class RemoteEventListener extends RemoteLingeringObject implements SimpleEventListener,
        Runnable {
    private static final long serialVersionUID = -8947081556640189626L;

    private static final Logger logger = Logger.getLogger(RemoteEventListener.class);

    /**
     * Event classes the remote peer failed to load; batches of these classes are dropped without a
     * network call.
     */
    private HashSet<Class<? extends GenericEvent>> badClassSet;

    /**
     * Queue of events waiting to be sent; it is also the lock and wait/notify monitor shared by
     * serviceEvent, close and run.
     */
    private ArrayList<GenericEvent> stuffToSend;
    private boolean keepRunning;

    public RemoteEventListener() {
    }

    public RemoteEventListener(String targetPeer, Peer localPeer, PeerID localPeerID) {
        super(targetPeer, localPeerID);
        setLocalPeer(localPeer);

        badClassSet = new HashSet<Class<? extends GenericEvent>>();
        stuffToSend = new ArrayList<GenericEvent>();
        keepRunning = true;

        Thread eventSenderThread = null;
        // A non-zero value gives the sender thread an explicit stack size; zero keeps the platform
        // default.
        long size = SkybotStackSize.getStackSize();

        if(size != 0) {
            eventSenderThread = new Thread(null, this, "RemoteEventListener", size);
        } else {
            eventSenderThread = new Thread(this);
        }

        // The sender thread starts inside the constructor, so run may execute before the caller
        // gets the object back.
        eventSenderThread.start();

    }

    public void close() throws Exception {
        keepRunning = false;
        synchronized(stuffToSend) {
            // Wakes the sender if it is waiting, so it sees keepRunning as false without sitting
            // out the five-second wait.
            stuffToSend.notifyAll();
        }
    }

    public void serviceEvent(GenericEvent event) {
        synchronized(stuffToSend) {
            stuffToSend.add(event);
            stuffToSend.notifyAll();
        }
    }

    public void run() {
        updateName(0, null);
        Throwable error = null;

        try {
            while(keepRunning) {
                GenericEvent[] data = null;

                synchronized(stuffToSend) {
                    // The timed wait also lets the loop recheck keepRunning and shutdown at least
                    // every five seconds while idle.
                    if(stuffToSend.size() == 0)
                        stuffToSend.wait(5000);

                    if(stuffToSend.size() > 0) {
                        Class<? extends GenericEvent> clazz = stuffToSend.get(0).getClass();
                        int i = 1;

                        // Takes the leading run of events of one class: a queue of A, A, B, A
                        // gives a batch of two A events and leaves B, A for later passes.
                        while((i < stuffToSend.size()) && stuffToSend.get(i).getClass().equals(clazz))
                            i++;

                        data = new GenericEvent[i];

                        for(int j = 0; j < i; j++) {
                            data[j] = stuffToSend.get(0);
                            stuffToSend.remove(0);
                        }
                    }
                }

                // On shutdown the loop exits here, and a batch already removed from the queue is
                // not sent.
                if(getLocalPeer().isShutdownStarted())
                    break;

                sendEventBatch(data);
            }
        } catch(Throwable t) {
            error = t;
        }

        // Any Throwable ends the thread; it is logged at debug level together with the remote peer
        // ID.
        logger.debug("Ending event notification thread for peer " + remotePeerID, error);
    }

    private void sendEventBatch(final GenericEvent[] data) {
        if(data == null || data.length == 0)
            return;

        Class<? extends GenericEvent> clazz = data[0].getClass();

        for(int i = 1; i < data.length; i++) {
            // Every batch must hold only one class, because a bad class is recorded per batch; run
            // always builds batches of that kind.
            if(!data[i].getClass().equals(clazz)) {
                throw new IllegalArgumentException("Mixed classes found " + clazz.getName()
                        + ", and " + data[i].getClass().getName());
            }
        }

        if(badClassSet.contains(clazz))
            return;

        try {
            updateName(data.length, clazz);
            invokeMethod("serviceEvents", new Class[] { GenericEvent[].class },
                            new Object[] { data }, true, false);
        } catch(Exception e) {
            handleFailure(e, clazz);
        } finally {
            updateName(0, null);
        }
    }

    protected void handleFailure(Throwable t, Class<? extends GenericEvent> failedClazz) {
        Throwable curr = t;

        // Walks the cause chain: a ClassNotFoundException anywhere means only this event class is
        // unusable, so the listener stays registered.
        while(curr != null) {
            if(curr instanceof ClassNotFoundException) {
                logger.debug("The remote peer " + remotePeerID.getPeerDescriptor() +
                                             " is unable to service the event class " + failedClazz);

                badClassSet.add(failedClazz);
                return;
            }

            curr = curr.getCause();
        }

        logger.debug("Unable to invoke \"serviceEvent\" on remote event listener " + remotePeerID.getPeerDescriptor() +
                     "\n\t This remote listener will be removed.", t);

        // Any other failure is treated as a broken listener: it is unregistered locally, and close
        // stops the sender loop.
        getLocalPeer().removeListener(this);

        try {
            close();
        } catch(Exception e) {
            logger.debug("Unable to close resources used by remote listener: " + this, e);
        }
    }

    public String toString() {
        return remotePeerID + ":" + objectID;
    }

    private void updateName(int eventCount, Class<? extends GenericEvent> eventClass) {
        String clazzName = null;

        if(eventClass != null) {
            // Keeps the text after the last dot, e.g. com.elratia.x.FooEvent gives FooEvent; a
            // name without a package is kept whole.
            String[] tmp = eventClass.getName().replace('.', ' ').split(" ");
            clazzName = tmp[tmp.length - 1];
        }

        Thread curr = Thread.currentThread();

        // The thread name shows the current batch in thread dumps: a count of zero gives an idle
        // name, one gives the singular form, and a count such as 3 gives "Sending 3 FooEvent
        // events to" the peer.
        if(eventCount == 0)
            curr.setName("Nothing to send to " + remotePeerID);
        else if(eventCount == 1)
            curr.setName("Sending a " + clazzName + " event to " + remotePeerID);
        else
            curr.setName("Sending " + eventCount + " " + clazzName + " events to " + remotePeerID);
    }
}
