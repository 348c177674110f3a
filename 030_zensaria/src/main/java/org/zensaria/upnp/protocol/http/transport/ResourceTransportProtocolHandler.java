package org.zensaria.upnp.protocol.http.transport;

import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceInfo;

/**
 * How resource requests of one kind of client are read and answered: which resource a URL names
 * and which protocol headers the response carries. A renderer profile may name its own handler.
 */
public interface ResourceTransportProtocolHandler {

	RequestedResourceDescriptor getRequestedResourceDescription(String requestUri, Client client)
			throws InvalidResourceRequestException, FileNotFoundException;

	void handleResponse(Map<String, String> requestHeaders, Map<String, Object> responseHeaders, ResourceDeliveryProcessor.HttpMethod httpMethod,
			ProtocolVersion requestHttpVersion, ResourceInfo mediaFileResourceInfo, Integer protocolInfoIndex, TransferMode transferMode, Client client,
			Long streamSize, RangeHeaders range) throws HttpResponseCodeException;
}
