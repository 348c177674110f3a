/*
 * Lets a caller attach an event listener to another peer's events. For a remote peer, the caller
 * binds the listener, wrapped in a BatchEventHandler, in its own remote object registry and passes
 * the resulting id to the target's registerRemoteListener. The target then adds a
 * RemoteEventListener built from that id and the caller's PeerID to its own peer. fireEvent looks
 * an id up in this peer's registry and hands the event to the listener bound there.
 */
package com.elratia.transport.moduleimpl.dm;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.event.RemotePeerEvent;
import com.elratia.transport.moduleimpl.processor.BatchEventHandler;
import com.elratia.transport.moduleimpl.processor.RemoteEventListener;

/**
 * Registers event listeners across peers and delivers remote events to them.
 * 
 */
public class RemoteEventAMImpl extends AbstractManager implements RemoteEventAM {

	private HeavyweightPeer localPeer;

	public RemoteEventAMImpl(HeavyweightPeer localPeer) {
		super();
		ValidationHelper.checkForNull("Local peer", localPeer);
		this.localPeer = localPeer;
		setName("PEER.RemoteEventAM");
	}

	public void addListenerToPeer(PeerID peer, SimpleEventListener listener) throws ActionFailedException {

		if (peer != null && !peer.equals(localPeer.getRemotePeerID())) {
			// The getName call is a reachability probe; it fails with ActionFailedException before
			// anything is bound, so an unreachable peer leaves no registry entry behind.
			RemoteEventAM mgr = (RemoteEventAM) TLManagerFactory.createProxy(RemoteEventAM.class, localPeer, peer, "PEER.RemoteEventAM");

			try {
				mgr.getName();
			} catch (Exception e) {
				throw new ActionFailedException("The peer " + peer + " is not available for remote event notification.", e);
			}

			// The id returned by the registry is the only handle the target receives for reaching
			// this listener.
			String objId = localPeer.getRemoteObjectRegistry().bindObject(new BatchEventHandler(listener), -1, peer);

			mgr.registerRemoteListener(objId, localPeer.getRemotePeerID());
		} else {
			// No peer given or the peer is this JVM. Just register directly.
			localPeer.addListener(listener);
		}

	}

	@Override
	public void registerRemoteListener(String remoteObjectId, PeerID peer) {
		ValidationHelper.checkForNull("Object ID", remoteObjectId);
		ValidationHelper.checkForNull("Peer ID", peer);

		// Runs on the target peer and adds a listener there that carries the caller's object id
		// and PeerID.
		RemoteEventListener listener = new RemoteEventListener(remoteObjectId, localPeer, peer);
		localPeer.addListener(listener);
	}

	public void fireEvent(String remoteObjectId, RemotePeerEvent event) {
		ValidationHelper.checkForNull("Remote Object ID", remoteObjectId);
		ValidationHelper.checkForNull("Event", event);

		Object remoteObject = localPeer.getRemoteObjectRegistry().get(remoteObjectId);

		// Objects found under the id that are not SimpleEventListeners are ignored silently as
		// well.
		if (remoteObject == null || !(remoteObject instanceof SimpleEventListener)) {
			// No listener registered under this ID; nothing to deliver.

		} else {
			((SimpleEventListener) remoteObject).serviceEvent(event);
		}
	}

}
