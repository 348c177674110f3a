package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.IRemoteLingeringObject;
import com.elratia.common.tl.access.LingeringObjectCache;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.LingeringObjectCommand;
import com.elratia.common.tl.processor.impl.LingeringObjectExpiredCommand;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * A LingeringObjectCommand is a request to invoke a particular method of a
 * lingering object.
 */
public class LingeringObjectProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(LingeringObjectProcessor.class);

	protected Object findAndInvoke(HeavyweightPeer localPeer, LingeringObjectCommand cmd)
		throws Throwable
	{
		String objectID = cmd.getObjectID();

		if (objectID == null) {
			throw new NullPointerException("The object ID in the command is null.");
		}

		Object obj = localPeer.getRemoteObjectRegistry().get(objectID);

		if (obj == null) {
			throw new NullPointerException(
				"The object is no longer available and may have expired.");
		}

		if (cmd.isFinishedWithObject()) {
			localPeer.getRemoteObjectRegistry().remove(objectID);
		}

		String methodName = cmd.getMethodName();

		if ((methodName == null) && (!cmd.isFinishedWithObject())) {
			throw new NullPointerException("The method name in the command is null.");
		}

		Object ret = null;

		if (logger.isTraceEnabled()) {
			logger.trace("Invoking " + methodName + " on object " + obj.getClass().getName() + " : "
				+ objectID);
		}

		if (methodName != null) {
			Class[] parameterTypes = cmd.getParameterTypes();

			if (parameterTypes == null) {
				parameterTypes = new Class[0];
			}

			Object[] oParams = cmd.getParameters();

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

			Class<? extends Object> oClass = obj.getClass();

			Method lookupMeth = XMLReflector.findMethod(oClass, methodName, parameterTypes);

			if (lookupMeth == null) {
				StringBuffer sb = new StringBuffer();
				sb.append("The method ");
				sb.append(methodName);
				sb.append("(");
				if (parameterTypes != null && parameterTypes.length > 0) {
					for (int i = 0; i < parameterTypes.length; i++) {
						if (i > 0) {
							sb.append(", ");
						}
						sb.append(parameterTypes[i].getName());
					}
				}
				sb.append(") does not exist in ");
				sb.append(oClass);
				
				throw new NullPointerException(sb.toString());
			}

			try {
				ret = lookupMeth.invoke(obj, oParams);
				logger.trace("Method '" + obj.getClass().getName() + "." + methodName
					+ "' returned " + ret);
			} catch (InvocationTargetException ite) {
				throw ite.getCause();
			}
		}

		return (ret);
	}

	public String[] listCommands() {
		String[] ret = {
				LingeringObjectExpiredCommand.class.getName(),
				LingeringObjectCommand.class.getName(),
				LingeringObjectResponse.class.getName() };
		return (ret);
	}

	protected void processCommand(HeavyweightPeer localPeer, Envelope env, LingeringObjectCommand cmd) {

		if (cmd.getSource() == null) {
			logger.debug("Command " + cmd.getArbitraryID() + " has a null source");
			return;
		}

		Object retVal = null;
		Throwable t = null;

		try {
			retVal = findAndInvoke(localPeer, cmd);
		} catch (Throwable th) {
			logger.debug("Error invoking a method on a lingering object.", th);
			t = th;
		}

		CommandResponse resp = null;

		if (t == null) {
			resp = new LingeringObjectResponse(retVal);
		} else {
			resp = new ThrowableCommandResponse(t);
		}

		resp.setCommand(cmd);

		try {
			sendReplyEnvelope(localPeer, env, resp);
		} catch (Exception ee) {
			logger.debug("Error sending a LingeringObjectResponse to " + env.getSource(), ee);
		}

	}

	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj) {
		if (obj instanceof LingeringObjectExpiredCommand) {
			doExpiredObject((LingeringObjectExpiredCommand) obj);

		} else if (obj instanceof LingeringObjectCommand) {
			this.processCommand(localPeer, env, (LingeringObjectCommand) obj);
		} else if (obj instanceof LingeringObjectResponse) {
			// Responses need no handling here
		} else {
			logger.debug(
				"The LingeringObjectProcessor can't handle " + obj.getClass().getName());
		}
	}

	private void doExpiredObject(LingeringObjectExpiredCommand objCmd) {
		LingeringObjectCache.expired(objCmd.getObjectID());
	}
}
