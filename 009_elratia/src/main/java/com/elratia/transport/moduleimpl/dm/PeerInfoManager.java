/*
 * Exposes the state of the local heavyweight peer to local and remote callers. It is registered as
 * the manager PEER.PeerInfoManager and mostly delegates to the wrapped peer for routing-table
 * searches, stats, modules, services and config, plus JVM properties and environment. It also
 * changes the root log4j level and writes that level back into the peer's stored log4j settings,
 * saving the config file when a path is set. Identifier resolution turns a routable identifier,
 * product IID or system IID into a PeerID. The local routing table is searched first, then every
 * other gateway's PeerInfoManager through a proxy, and failure surfaces as
 * RemoteManagerNotFoundException.
 */
package com.elratia.transport.moduleimpl.dm;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.HeavyweightPeerConfig;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.PeerStats;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerLoggingLevelUpdatedEvent;
import com.elratia.common.tl.ex.NotConnectedException;
import com.elratia.common.tl.ex.NotUniqueException;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.module.Module;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Service manager for Peer functionality.
 * 
 */
public class PeerInfoManager extends AbstractManager implements IPeerInfoManager {
	private static final Logger logger = Logger.getLogger(PeerInfoManager.class);

	/**
	 * Local peer that most methods delegate to; it is also the transport used when building
	 * proxies to gateways in searchGatewaysFor.
	 */
	private HeavyweightPeer peer;

	/**
	 * Constructor
	 * 
	 * @param peer
	 *            The local Peer instance.
	 */
	public PeerInfoManager(HeavyweightPeer peer) {
		super();
		this.peer = peer;
		// searchGatewaysFor builds its proxies using this same name, so renaming it here breaks
		// lookups against gateways running this class.
		setName("PEER.PeerInfoManager");
	}

	public PeerID findPeer(PeerDescriptor desc, PeerID[] peersToSearch) throws NotConnectedException, NotUniqueException {
		return peer.findPeer(desc, peersToSearch);
	}

	public PeerStats[] getAllPeerStats() {
		return peer.getAllStats();
	}

	public String getPeerBuildInfo() {
		// Returns a fixed string rather than anything read from the peer.
		return "101";
	}

	public String getPeerConfig() {
		try {
			// The config object is written to an XML document by reflection and then rendered as
			// text; any exception is rethrown unchecked with the cause kept.
			return XMLUtil.documentToString(XMLReflector.writeObject(peer.getConfig()));
		} catch (Exception e) {
			throw new RuntimeException("Unable to convert the Config object to a text representation.", e);
		}
	}

	public int getLoggingLevel() {
		// Reports the root logger's level as log4j's integer form, the same kind of value that
		// setLoggingLevel accepts.
		return Logger.getRootLogger().getLevel().toInt();
	}

	public PeerID[] getPeersFromRoutingTable() {
		return peer.getPeersFromRoutingTable();
	}

	public Properties getSystemProperties() {
		// Returns the JVM's own Properties object rather than a copy, so a local caller that
		// changes it changes the system properties.
		return System.getProperties();
	}

	public Map<String, String> getSystemEnvironment() {
		// Copying into a HashMap gives the caller a modifiable map instead of the unmodifiable one
		// that System.getenv returns.
		Map<String, String> envMap = new HashMap<String, String>();
		envMap.putAll(System.getenv());
		return envMap;
	}

	public Date getWhenStarted() {
		return peer.getWhenStarted();
	}

	public DataManagerEntry[] listManagers() throws ResourceUnavailableException {
		Collection<IAbstractManager> managers = ManagerRegistry.getManagers();
		List<IAbstractManager> asList = new ArrayList<IAbstractManager>(managers);
		// Sorting by name keeps the listing order stable between calls; String.compareTo is
		// case-sensitive, so for example "PEER.X" sorts before "common.Y".
		Collections.sort(asList, new Comparator<IAbstractManager>() {
			public int compare(IAbstractManager o1, IAbstractManager o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		DataManagerEntry[] listings = new DataManagerEntry[asList.size()];

		int ix = 0;
		for (IAbstractManager mgr : asList) {
			listings[ix] = new DataManagerEntry(mgr);
			ix++;
		}

		return listings;
	}

	public Object[][] listRunningModules() {
		Module[] modules = peer.listModules();
		// Each row pairs a module's descriptor (column 0) with a ModuleInfo (column 1); the row
		// count equals the number of modules the peer reports.
		Object[][] modList = new Object[modules.length][2];

		for (int i = 0; i < modList.length; i++) {
			Module tmp = modules[i];
			modules[i] = null;
			modList[i][0] = tmp.getDescriptor();
			if (tmp instanceof GenericJarModule) {
				GenericJarModule jarMod = (GenericJarModule) tmp;
				modList[i][1] = jarMod.getInfo();
			} else {
				ModuleDescriptor desc = tmp.getDescriptor();
				// Non-jar modules get a ModuleInfo built from the descriptor's product name and
				// specific version, with a placeholder file named NA.
				modList[i][1] = new ModuleInfo(desc.getProductName(), new File("NA"), desc.getSpecificVersion());
			}
		}
		return modList;
	}

	public ServiceDescriptor[] listRunningServices() {
		ServiceDescriptor[] services = peer.listServices();
		ArrayList<ServiceDescriptor> newList = new ArrayList<ServiceDescriptor>();
		for (int i = 0; i < services.length; i++) {
			// Only return the service descriptors for services
			// that are actually running
			Service svc = peer.getService(services[i].getName());
			// A descriptor is dropped when its name no longer maps to a service, or when the
			// service's status is anything other than 1.
			if (svc != null && svc.getStatus() == 1) {
				newList.add(services[i]);
			}
		}
		ServiceDescriptor[] svcDescArray = new ServiceDescriptor[newList.size()];
		newList.toArray(svcDescArray);
		return svcDescArray;
	}

	public PeerID[] searchRoutingTableFor(PeerDescriptor desc) {
		return peer.searchRoutingTableFor(desc);
	}

	/**
	 * Searches the local routing table by hardware key and instance identifier.
	 */
	@Override
	public PeerID[] searchRoutingTableFor(String hardwareKey, Serializable id) {
		// This overload is the one that searchGatewaysFor calls on each gateway through a proxy.
		return peer.searchRoutingTableFor(hardwareKey, id);
	}

	public void setLoggingLevel(int level) throws IOException {
		// Level.toLevel falls back to DEBUG when the integer matches no standard log4j level.
		Level log4jLevel = Level.toLevel(level);
		Logger.getRootLogger().setLevel(log4jLevel);
		logger.log(log4jLevel, "Logging level has been changed to " + log4jLevel.toString());

		if (peer != null) {
			// The event carries the raw integer passed in, not the converted log4j level.
			peer.addEvent(new PeerLoggingLevelUpdatedEvent(level));
		}

		HeavyweightPeerConfig config = peer.getConfig();

		if (config == null) {
			// Since the peer isn't using XML configuration, we can't save anything more.
			return;
		}

		ObjectPair[] settings = config.getLog4jSettings();
		ObjectPair rootLoggerSetting = null;

		for (int i = 0; i < settings.length; i++) {
			// The key is matched ignoring case, and only the first matching entry is used.
			if (((String) settings[i].getKey()).equalsIgnoreCase("log4j.rootLogger")) {
				rootLoggerSetting = settings[i];
				break;
			}
		}

		if (rootLoggerSetting == null) {
			// When no root logger entry exists yet, a new one is created holding just the level,
			// with no appenders.
			rootLoggerSetting = new ObjectPair("log4j.rootLogger", log4jLevel.toString());
		} else {
			String oldSetting = (String) rootLoggerSetting.getValue();
			int commaIndex = oldSetting.indexOf(",");

			if (commaIndex < 0) {
				// There were no commas to remove. Just change the setting.
				rootLoggerSetting.setValue(log4jLevel.toString());
			} else {
				// Everything from the first comma onward holds the appender names and is kept. For
				// example, an old value of "INFO, stdout, file" with a new level of WARN becomes
				// "WARN, stdout, file".
				rootLoggerSetting.setValue(log4jLevel.toString() + oldSetting.substring(commaIndex));
			}
		}

		// Replaces whatever is stored under the root logger key with the updated or newly created
		// pair.
		config.removeLog4jSetting((String) rootLoggerSetting.getKey());
		config.addLog4jSetting(rootLoggerSetting);

		// Without a config path, the new level lives only in the in-memory config and is not
		// written to disk.
		if (peer.getConfigPath() != null) {
			// Update the saved config
			peer.saveConfig();
		}

	}

	/**
	 * Reports whether this host can open a TCP connection to the address and port. Any failure,
	 * such as an unknown host, a refused connection or an invalid port, yields false. Closing is
	 * attempted in every case, and any error from it is ignored.
	 */
	public boolean testSocket(String address, int port) {
		boolean connected = false;
		Socket s = null;
		try {
			s = new Socket(address, port);
			connected = true;
		} catch (Exception e) {
			// eat the exception as this is expected to happen a good deal of the time
		} finally {
			try {
				s.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return connected;
	}

	public TargetVersionInfo getVersionInfo() {
		return peer.getVersionInfo();
	}

	public PeerID resolveIdentifier(BasicIdentifier ident) {
		// The checks run in a fixed order and the first matching type wins; any other identifier
		// type is rejected with IllegalArgumentException.
		ValidationHelper.checkForNull("Identifier", ident);

		if (ident instanceof RoutableBasicIdentifier) {
			return resolvePeer((RoutableBasicIdentifier) ident);
		}

		if (ident instanceof ProductIID) {
			return resolveProduct((ProductIID) ident);
		}

		if (ident instanceof SystemIID) {
			// A system IID given directly is resolved with a null instance id, whereas
			// resolveProduct passes the product's location.
			return resolveSystem((SystemIID) ident, null);
		}

		throw new IllegalArgumentException("Unable to resolve identifier type " + ident.getClass().getName());
	}

	private PeerID resolvePeer(RoutableBasicIdentifier ident) {
		// Searches first for the exact hardware hash and instance in the local routing table, then
		// among the gateways, returning the first hit.
		PeerID[] found = peer.searchRoutingTableFor(ident.getHardwareHash(), ident.getInstanceIdentifier());

		if (found.length > 0) {
			return found[0];
		}

		found = searchGatewaysFor(ident.getHardwareHash(), ident.getInstanceIdentifier(), ident);

		if (found.length > 0) {
			return found[0];
		}

		// No address is known for a routable identifier, so the not-found exception carries an
		// empty descriptor.
		PeerDescriptor desc = new PeerDescriptor();
		throw new RemoteManagerNotFoundException(desc, "For Peer " + ident, 0, null);
	}

	private PeerID resolveProduct(ProductIID ident) {
		// Product and system records come from the first registered manager whose name starts with
		// COMMON.NetworkHostInfoManager.
		INetworkHostInfoManager mgr = (INetworkHostInfoManager) ManagerRegistry.getManagerStartsWith("COMMON.NetworkHostInfoManager");
		ProductProxy prod = null;

		try {
			prod = mgr.get(ident);
		} catch (Exception e) {
			// Lookup failures and missing products are both reported against the local peer's own
			// descriptor; the cause is kept only when an exception occurred.
			throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), ident.toString(), 0, e);
		}

		if (prod == null) {
			throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), ident.toString(), 0, null);
		}

		// Only one level of node indirection is followed. For example, a product whose node
		// product IID is 42 is replaced by product 42, and product 42's system IID and location
		// drive the resolution.
		if (prod.getNodeProductIID() != 0) {
			try {
				prod = mgr.get(new ProductIID(prod.getNodeProductIID()));
			} catch (Exception e) {
				throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), "For Node " + ident.toString(), 0, e);
			}

			if (prod == null) {
				throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), "For Node " + ident.toString(), 0, null);
			}
		}

		return resolveSystem(new SystemIID(prod.getSystemIID()), prod.getLocation());
	}

	private PeerID resolveSystem(SystemIID ident, Serializable id) {
		INetworkHostInfoManager mgr = (INetworkHostInfoManager) ManagerRegistry.getManagerStartsWith("COMMON.NetworkHostInfoManager");
		SystemProxy sys = null;

		logger.trace("Resolving System " + ident);

		try {
			sys = mgr.get(ident);
		} catch (Exception e) {
			throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), ident.toString(), 0, e);
		}

		if (sys == null) {
			throw new RemoteManagerNotFoundException(peer.getRemotePeerID().getPeerDescriptor(), ident.toString(), 0, null);
		}

		String hardwareKey = sys.getHardwareKey();
		// The local routing table is searched first; the gateways are asked only when it finds
		// nothing.
		PeerID[] found = peer.searchRoutingTableFor(hardwareKey, id);
		logger.trace("Resolving System for hardware key " + hardwareKey);

		if (found.length == 0) {
			// We didn't find anything, search the gateways
			found = searchGatewaysFor(hardwareKey, id, ident);
			if (found.length == 0) {
				// We still didn't find anything, create a descriptor carrying the system address
				PeerDescriptor desc = new PeerDescriptor();
				desc.addAddress(sys.getAddress());
				throw new RemoteManagerNotFoundException(desc, "For System " + ident.toString(), 0, null);
			}
		}

		// A single hit is returned whatever its descriptor type.
		if (found.length == 1) {
			return found[0];
		}

		// There is more than one identifier.
		// Prefer a descriptor of type 1, then one of type 2.
		PeerID tmpPeer = null;
		// For example, descriptor types [2, 3, 2, 1] return the fourth entry at once; [2, 3, 2]
		// return the third entry, the last type 2; and [3, 3] fall through to the first entry.
		for (int i = 0; i < found.length; i++) {
			PeerDescriptor desc = found[i].getPeerDescriptor();
			if (desc.getType() == 1) {
				return found[i];
			} else if (desc.getType() == 2) {
				tmpPeer = found[i];
			}
		}

		if (tmpPeer != null) {
			// No type 1 descriptor; return the last type 2 one found.
			return tmpPeer;
		}

		return found[0];
	}

	/**
	 * This function searches the connected gateways for information about the system.
	 */
	private PeerID[] searchGatewaysFor(String hardwareKey, Serializable id, BasicIdentifier searchedFor) {
		// The HashSet collapses a PeerID reported by several gateways into one entry, but leaves
		// the result in no defined order, and callers take element 0.
		HashSet<PeerID> discoveredIdentifiers = new HashSet<PeerID>();
		PeerID localPearID = peer.getRemotePeerID();
		PeerID[] connectedGateways = peer.getGatewaysFromRoutingTable();

		IPeerInfoManager mgr = null;
		PeerID[] tmpIds = null;
		for (int i = 0; i < connectedGateways.length; i++) {
			// Skips the local peer, whose routing table the caller has already searched.
			if (connectedGateways[i].equals(localPearID)) {
				continue;
			}

			try {
				mgr = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, peer, connectedGateways[i], "PEER.PeerInfoManager", -1);
				tmpIds = mgr.searchRoutingTableFor(hardwareKey, id);

				for (int j = 0; j < tmpIds.length; j++) {
					discoveredIdentifiers.add(tmpIds[j]);
				}
			} catch (Exception e) {
				// A gateway that throws is logged at debug level and skipped, so one unreachable
				// gateway does not stop the others from being asked.
				logger.debug("Unable to ask Host " + connectedGateways[i] + " for information about " + searchedFor, e);
			}
		}

		PeerID[] ids = new PeerID[discoveredIdentifiers.size()];
		discoveredIdentifiers.toArray(ids);
		return ids;
	}

}
