/*
 * Handles peer-disconnect notices and acts on each peer at most once per five-second window.
 * processObject routes a PeerDisconnectCommand to processCommand. processCommand records the
 * disconnect time in deadPeerMap, wakes local threads waiting on that peer and, on a gateway,
 * rebroadcasts the command along its route. Access to the map is guarded by locking the map
 * itself, and stale entries are purged after each notice that is acted on.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.processor.CommandBroadcaster;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.PeerDisconnectCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PeerDisconnectProcessor extends Processor {
    private static final Logger logger = Logger.getLogger(PeerDisconnectProcessor.class);

    /**
     * Maps each disconnected peer to the time in milliseconds when its notice was last acted on;
     * it is read and written only under its own lock.
     */
    private HashMap<PeerID, Long> deadPeerMap = new HashMap<PeerID, Long>();
    private static final long WAIT_INTERVAL = 5000;

    public String[] listCommands() {
        return new String[] {
            PeerDisconnectCommand.class.getName()
        };
    }

    protected void processCommand(Peer localPeer, Envelope env, PeerDisconnectCommand command) {
        final long now = System.currentTimeMillis();
        final PeerID peerID = command.getSource();

        synchronized(deadPeerMap) {
            final Long removedAt = deadPeerMap.get(peerID);

            // Duplicate suppression: a notice recorded at 1000 blocks repeats until 6000, so one
            // arriving at 4000 returns here, while one at 7000 proceeds and refreshes the time.
            if(removedAt != null && (removedAt + WAIT_INTERVAL) > now)
                return;

            deadPeerMap.put(peerID, Long.valueOf(now));
        }

        // Check the threads that are waiting on this peer.
        try {
            localPeer.checkWaitingThreads(peerID);

            if(localPeer.isGateway())
                new CommandBroadcaster(localPeer, command, env.getRemainingHops(), env.getRoute()).run();
        } catch(Exception e) {
            logger.debug("Error forwarding a PeerDisconnectCommand to " + null, e);
        }

        synchronized(deadPeerMap) {
            // Clean out old entries.  Don't need to keep disconnects around too long.
            Iterator<Map.Entry<PeerID, Long>> entries = deadPeerMap.entrySet().iterator();
            Map.Entry<PeerID, Long> entry;

            while(entries.hasNext()) {
                entry = entries.next();

                // Entries older than WAIT_INTERVAL can no longer suppress anything, so they are
                // dropped to keep the map small.
                if(entry.getValue() + WAIT_INTERVAL < now)
                    entries.remove();
            }
        }
    }

    public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj) {
        if(obj instanceof PeerDisconnectCommand)
            processCommand(localPeer, env, (PeerDisconnectCommand)obj);
        else
            throw new RuntimeException("This processor cannot handle an object of type " +
                    obj.getClass().getName());

    }
}
