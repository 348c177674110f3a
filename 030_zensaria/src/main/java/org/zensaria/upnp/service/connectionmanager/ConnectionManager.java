package org.zensaria.upnp.service.connectionmanager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.zensaria.delivery.Client;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.PredefinedInvocationError;
import org.zensaria.upnp.protocol.soap.SOAPParameter;
import org.zensaria.upnp.service.Service;
import org.zensaria.upnp.service.StateVariable;
import org.zensaria.upnp.service.contentdirectory.ProtocolInfo;
import org.zensaria.util.CollectionUtils;

/**
 * ConnectionManager service of the media server: it only sources content over HTTP GET, with one
 * connection (0), and lists the formats the client's profile supports.
 */
public class ConnectionManager extends Service {

	private static final String VAR_SOURCE_PROTOCOL_INFO = "SourceProtocolInfo";
	private static final String VAR_SINK_PROTOCOL_INFO = "SinkProtocolInfo";
	private static final String VAR_CURRENT_CONNECTION_IDS = "CurrentConnectionIDs";

	@Override
	protected void setupService() {
		serviceId = "urn:upnp-org:serviceId:ConnectionManager";
		serviceType = "urn:schemas-upnp-org:service:ConnectionManager:1";
		stateVariables.add(new StateVariable(VAR_SOURCE_PROTOCOL_INFO, "", true, 0));
		stateVariables.add(new StateVariable(VAR_SINK_PROTOCOL_INFO, "", true, 0));
		stateVariables.add(new StateVariable(VAR_CURRENT_CONNECTION_IDS, "0", true, 0));
		stateVariables.add(new StateVariable("A_ARG_TYPE_ConnectionStatus", "OK"));
		stateVariables.add(new StateVariable("A_ARG_TYPE_ConnectionManager", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_Direction", "Output"));
		stateVariables.add(new StateVariable("A_ARG_TYPE_ProtocolInfo", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_ConnectionID", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_AVTransportID", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_RcsID", null));
	}

	public OperationResult GetProtocolInfo(Client client) {
		OperationResult result = new OperationResult();
		result.addOutputParameter("Source", getSourceProtocolInfo(client.getRendererProfile()));
		result.addOutputParameter("Sink", "");
		return result;
	}

	public OperationResult GetCurrentConnectionIDs() {
		OperationResult result = new OperationResult();
		result.addOutputParameter("ConnectionIDs", getStateVariable(VAR_CURRENT_CONNECTION_IDS).getValue());
		return result;
	}

	/**
	 * Only connection 0 exists.
	 */
	public OperationResult GetCurrentConnectionInfo(@SOAPParameter("ConnectionID") int connectionId) {
		OperationResult result = new OperationResult();
		if (connectionId != 0) {
			result.setError(PredefinedInvocationError.INVALID_ARGS);
			return result;
		}
		result.addOutputParameter("RcsID", -1);
		result.addOutputParameter("AVTransportID", -1);
		result.addOutputParameter("ProtocolInfo", "");
		result.addOutputParameter("PeerConnectionManager", "");
		result.addOutputParameter("PeerConnectionID", -1);
		result.addOutputParameter("Direction", "Output");
		result.addOutputParameter("Status", "OK");
		return result;
	}

	/**
	 * The comma-separated protocol infos of every format the profile maps.
	 */
	protected String getSourceProtocolInfo(Profile profile) {
		Set<String> infos = new LinkedHashSet<>();
		if (profile != null && profile.getProtocolInfo() != null) {
			for (java.util.Map.Entry<MediaFormatProfile, ProtocolInfo> entry : profile.getProtocolInfo().entrySet()) {
				infos.addAll(entry.getValue().getProfileProtocolInfo(entry.getKey().getFileType()));
			}
		}
		return CollectionUtils.listToCSV(new java.util.ArrayList<String>(infos), ",", false);
	}
}
