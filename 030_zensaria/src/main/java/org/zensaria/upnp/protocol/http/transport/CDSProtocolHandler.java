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
 * The transport of the remote CDS API: plain HTTP, resources named by the same URL layout, no
 * DLNA headers.
 */
public class CDSProtocolHandler implements ResourceTransportProtocolHandler {

	public RequestedResourceDescriptor getRequestedResourceDescription(String requestUri, Client client)
			throws InvalidResourceRequestException, FileNotFoundException {
		return RequestedResourceDescriptor.parse(requestUri);
	}

	public void handleResponse(Map<String, String> requestHeaders, Map<String, Object> responseHeaders, ResourceDeliveryProcessor.HttpMethod httpMethod,
			ProtocolVersion requestHttpVersion, ResourceInfo mediaFileResourceInfo, Integer protocolInfoIndex, TransferMode transferMode, Client client,
			Long streamSize, RangeHeaders range) throws HttpResponseCodeException {
		// plain HTTP needs no further headers
	}
}
