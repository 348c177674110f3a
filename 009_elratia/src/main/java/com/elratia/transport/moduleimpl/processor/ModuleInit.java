package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleException;
import com.elratia.common.tl.module.ModuleLifecycle;
import com.elratia.transport.moduleimpl.dm.PeerInfoManager;
import com.elratia.transport.moduleimpl.dm.RemoteEventAMImpl;
import com.elratia.transport.moduleimpl.dm.TCPTunnelAMImpl;

/**
 * Registers this module's managers on startup.
 */
public class ModuleInit implements ModuleLifecycle {

	@Override
	public void startup(HeavyweightPeer localPeer, ModuleDescriptor md) throws ModuleException {
		ManagerRegistry.registerManager(new PeerInfoManager(localPeer));
		ManagerRegistry.registerManager(new RemoteEventAMImpl(localPeer));
		ManagerRegistry.registerManager(new TCPTunnelAMImpl());
	}

	@Override
	public void shutdown() throws ModuleException {
		ManagerRegistry.removeManager("PEER.PeerInfoManager");
	}
}
