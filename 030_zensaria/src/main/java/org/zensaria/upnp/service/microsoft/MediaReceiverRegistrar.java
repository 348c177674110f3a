package org.zensaria.upnp.service.microsoft;

import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.SOAPParameter;
import org.zensaria.upnp.service.Service;
import org.zensaria.upnp.service.StateVariable;

/**
 * X_MS_MediaReceiverRegistrar, which media receivers of that family ask before browsing: every
 * device is authorized and validated.
 */
public class MediaReceiverRegistrar extends Service {

	@Override
	protected void setupService() {
		serviceId = "urn:microsoft.com:serviceId:X_MS_MediaReceiverRegistrar";
		serviceType = "urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1";
		stateVariables.add(new StateVariable("A_ARG_TYPE_DeviceID", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_Result", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_RegistrationReqMsg", null));
		stateVariables.add(new StateVariable("A_ARG_TYPE_RegistrationRespMsg", null));
		stateVariables.add(new StateVariable("AuthorizationGrantedUpdateID", 0, true, 0));
		stateVariables.add(new StateVariable("AuthorizationDeniedUpdateID", 0, true, 0));
		stateVariables.add(new StateVariable("ValidationSucceededUpdateID", 0, true, 0));
		stateVariables.add(new StateVariable("ValidationRevokedUpdateID", 0, true, 0));
	}

	public OperationResult IsAuthorized(@SOAPParameter("DeviceID") String deviceId) {
		OperationResult result = new OperationResult();
		result.addOutputParameter("Result", 1);
		return result;
	}

	public OperationResult IsValidated(@SOAPParameter("DeviceID") String deviceId) {
		OperationResult result = new OperationResult();
		result.addOutputParameter("Result", 1);
		return result;
	}

	public OperationResult RegisterDevice(@SOAPParameter("RegistrationReqMsg") String registrationReqMsg) {
		OperationResult result = new OperationResult();
		result.addOutputParameter("RegistrationRespMsg", "");
		return result;
	}
}
