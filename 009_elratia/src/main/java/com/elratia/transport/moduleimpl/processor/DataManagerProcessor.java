package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.dataset.DataSetWithAttributes;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.core.access.dataset.ReloadableMultiCountDataSet;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.IRemoteLingeringObject;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.ChameleonThrowable;
import com.elratia.common.tl.busobj.TunnelEndpointSocket;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * A DataManagerCommand is a request to invoke a particular method on a data
 * manager.
 */
public class DataManagerProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(DataManagerProcessor.class);

	/**
	 * Timeout used when binding returned objects in the remote object registry,
	 * meaning the bound objects never expire.
	 */
	public final static int NEVER_TIMEOUT = -1;

	/**
	 * A serializable DataSet whose size does not exceed this number is returned
	 * to the caller directly; larger ones are bound remotely.
	 */
	public final static int DATA_SET_THRESHOLD = 200;

	public String[] listCommands() {
		String[] ret = { DataManagerCommand.class.getName() };
		return (ret);
	}

	protected void processCommand(HeavyweightPeer localPeer, Envelope env, DataManagerCommand cmd) {

        // This will tell the command where it originated
        PeerID sourcePeerID = env.getSource();

		if (logger.isTraceEnabled()) {
			printDetails(sourcePeerID, cmd);
		}

		String dmName = cmd.getDataManagerName();

		if (dmName == null) {
			throw new NullPointerException("The data manager name in the command is null.");
		}

		IAbstractManager manager = ManagerRegistry.getManager(dmName);

		if (manager == null) {
			throw new RemoteManagerNotFoundException(localPeer.getRemotePeerID().getPeerDescriptor(), dmName, 0);
		}

		String methodName = cmd.getMethodName();

		if (methodName == null) {
			throw new NullPointerException("The method name in the command is null.");
		}

		CommandResponse resp;
		Object retVal = null;

		Class[] parameterTypes = cmd.getParameterTypes();

		if (parameterTypes == null) {
			parameterTypes = new Class[0];
		}

		Class<? extends Object> oClass = manager.getClass();

		// Look up the method on the manager's class
		Method lookupMeth = XMLReflector.findMethod(oClass, methodName, parameterTypes);
		Object[] oParams = cmd.getParameters();

		if (lookupMeth == null) {
			throw new NullPointerException("The method " + methodName + " does not exist in " + oClass);
		}

		if (oParams != null) {
			for (Object param : oParams) {
				if (param instanceof IRemoteLingeringObject) {
					IRemoteLingeringObject rlo = (IRemoteLingeringObject) param;

					if (rlo.getLocalPeer() == null) {
						rlo.setLocalPeer(localPeer);
					}
				}
			}
		}

		try {
			retVal = lookupMeth.invoke(manager, oParams);
			logger.trace("Method '" + methodName + "' returned " + retVal);
		} catch (IllegalAccessException iae) {
			retVal = new Exception("The DataManagerProcessor on server " + localPeer.getLocalPeerDescriptor()
					+ " was unable to invoke the method " + lookupMeth.getName() + " on object " + manager.getClass().getName()
					+ " due to an IllegalAccessException", iae);
		} catch (IllegalArgumentException ila) {
			retVal = new Exception("The DataManagerProcessor on server " + localPeer.getLocalPeerDescriptor()
				+ " was unable to invoke the method " + lookupMeth.getName() + " on object " + manager.getClass().getName()
				+ " due to an IllegalArgumentException", ila);
		} catch (InvocationTargetException ite) {
			retVal = new ChameleonThrowable(ite.getCause());
			logger.trace("Method '" + methodName + "' threw " + ite.getCause().getClass().getName() + ": " + ite.getCause().getMessage());
		}

		int dSetSize = -1;

		if ((retVal != null) && (retVal instanceof DataSet)) {
			DataSet dSet = (DataSet) retVal;

			try {
				dSetSize = dSet.size();
			} catch (DataSetException dse) {
				// Size unknown
				dSetSize = -1;
			}

			if ((dSetSize > DATA_SET_THRESHOLD) || (!(dSet instanceof Serializable))) {
				String token = localPeer.getRemoteObjectRegistry().bindObject(dSet, NEVER_TIMEOUT, sourcePeerID);

				// Figure out which RemoteLingeringDataSet to return
				RemoteLingeringDataSet retDS = null;

				if (dSet instanceof ReloadableMultiCountDataSet) {
					retDS = new RemoteReloadableMultiCountLingeringDataSet(token, localPeer.getRemotePeerID());
				} else if (dSet instanceof ReloadableDataSet) {
					retDS = new RemoteReloadableLingeringDataSet(token, localPeer.getRemotePeerID());
				} else if (dSet instanceof DataSetWithAttributes) {
					retDS = new RemoteDataSetWithAttributes(token, localPeer.getRemotePeerID());
				} else {
					retDS = new RemoteLingeringDataSet(token, localPeer.getRemotePeerID());
				}

				retDS.setSize(dSetSize);

				retVal = retDS;

				logger.trace("The object is a 'large' DataSet, so I'll send back a " + retVal);
			}
		}

		// if this is a FileHandle we need to wrap it in a LingeringFileHandle so we get
		// a piece of the data
		if ((retVal != null) && (retVal instanceof FileHandle)) {
			String fhToken = localPeer.getRemoteObjectRegistry().bindObject(retVal, NEVER_TIMEOUT, sourcePeerID);
			retVal = new RemoteLingeringFileHandle(fhToken, localPeer.getRemotePeerID());
		}

		// if this is a TunnelEndpointSocket we need to wrap it in a lingering socket
		// so it can be used remotely
		if ((retVal != null) && (retVal instanceof TunnelEndpointSocket)) {
			String tesToken = localPeer.getRemoteObjectRegistry().bindObject(retVal, NEVER_TIMEOUT, sourcePeerID);
			retVal = new RemoteLingeringTunnelEndpointSocket(tesToken, localPeer.getRemotePeerID());
		}

		resp = new CommandResponse(retVal);
		resp.setSource(localPeer.getRemotePeerID());
		resp.setCommand(cmd);

		try {
			sendReplyEnvelope(localPeer, env, resp);
		} catch (Exception e) {
			logger.debug("Error sending a response to " + env.getSource(), e);
		}
	}

	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj) {
		if (obj instanceof DataManagerCommand) {
			this.processCommand(localPeer, env, (DataManagerCommand) obj);

		} else {
			logger.debug("The DataManagerProcessor doesn't care about " + obj.getClass().getName());
		}
	}

	private void printDetails(PeerID source, DataManagerCommand cmd) {
		if (!logger.isTraceEnabled()) {
			return;
		}

		StringBuffer buff = new StringBuffer();
		buff.append("Peer ");
		buff.append(source);
		buff.append(" invoking DataManagerCommand:\n");
		buff.append("\tDM Name: " + cmd.getDataManagerName() + "\n");
		buff.append("\tMethod : " + cmd.getMethodName() + "\n");

		Class[] types = cmd.getParameterTypes();
		Object[] params = cmd.getParameters();

		if (types == null || types.length == 0) {
			buff.append("\tParams : None.\n");
		} else {
			for (int i = 0; i < types.length; ++i) {
				buff.append("\tParam  : ");

				Class tmpClass = types[i];
				boolean isArray = false;

				if (tmpClass.isArray()) {
					tmpClass = tmpClass.getComponentType();
					isArray = true;
				}

				buff.append(tmpClass.getName());

				if (isArray) {
					buff.append("[]");
				}

				buff.append(" = ");

				if (params == null || i >= params.length) {
					buff.append("[Missing]");
				} else {
					Object obj = params[i];

					if (obj == null) {
						buff.append("null");
					} else if (obj instanceof Object[]) {
						Object[] array = (Object[]) obj;

						buff.append(array.getClass().getComponentType().getName());
						buff.append("[");
						buff.append(array.length);
						buff.append("]");
					} else {
						buff.append(params[i]);
					}

				}

				buff.append("\n");
			}
		}

		logger.trace(buff.toString());
	}

}
