package org.zensaria.upnp.protocol.http.transport;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.delivery.MediaFormatProfileResource;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceInfo;
import org.zensaria.upnp.service.contentdirectory.ProtocolInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DLNA transport: answers with transferMode.dlna.org, contentFeatures.dlna.org when asked by
 * getcontentFeatures.dlna.org, and TimeSeekRange.dlna.org for time ranges.
 */
public class DLNAProtocolHandler implements ResourceTransportProtocolHandler {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	public static final String HEADER_CONTENT_FEATURES = "contentFeatures.dlna.org";
	public static final String HEADER_GET_CONTENT_FEATURES = "getcontentFeatures.dlna.org";
	public static final String HEADER_TRANSFER_MODE = "transferMode.dlna.org";
	public static final String HEADER_TIME_SEEK_RANGE = "TimeSeekRange.dlna.org";

	public RequestedResourceDescriptor getRequestedResourceDescription(String requestUri, Client client)
			throws InvalidResourceRequestException, FileNotFoundException {
		return RequestedResourceDescriptor.parse(requestUri);
	}

	public void handleResponse(Map<String, String> requestHeaders, Map<String, Object> responseHeaders, ResourceDeliveryProcessor.HttpMethod httpMethod,
			ProtocolVersion requestHttpVersion, ResourceInfo mediaFileResourceInfo, Integer protocolInfoIndex, TransferMode transferMode, Client client,
			Long streamSize, RangeHeaders range) throws HttpResponseCodeException {
		if (transferMode != null) {
			responseHeaders.put(HEADER_TRANSFER_MODE, transferMode.httpHeaderValue());
		}
		String getContentFeatures = requestHeaders != null ? requestHeaders.get(HEADER_GET_CONTENT_FEATURES) : null;
		if (getContentFeatures != null && getContentFeatures.trim().equals("1")) {
			storeContentFeatures(responseHeaders, mediaFileResourceInfo, protocolInfoIndex, client);
		}
		if (range != null && range.hasHeaders(RangeHeaders.RangeUnit.SECONDS)) {
			Long total = range.getTotal(RangeHeaders.RangeUnit.SECONDS);
			responseHeaders.put(HEADER_TIME_SEEK_RANGE, String.format("npt=%s-%s/%s", range.getStartAsString(RangeHeaders.RangeUnit.SECONDS),
					range.getEndAsString(RangeHeaders.RangeUnit.SECONDS), total != null && total >= 0 ? total.toString() : "*"));
		}
	}

	/**
	 * Stores the DLNA fields (the fourth part of the protocol info) of the delivered format at the
	 * requested protocol info index.
	 */
	protected void storeContentFeatures(Map<String, Object> responseHeaders, ResourceInfo resourceInfo, Integer protocolInfoIndex, Client client) {
		if (resourceInfo instanceof MediaFormatProfileResource && client != null && client.getRendererProfile() != null) {
			MediaFormatProfileResource mfpr = (MediaFormatProfileResource) resourceInfo;
			ProtocolInfo protocolInfo = client.getRendererProfile().getResourceProtocolInfo(mfpr.getFormatProfile());
			if (protocolInfo != null) {
				List<String> infos = new ArrayList<>(protocolInfo.getMediaProtocolInfo(resourceInfo.isTranscoded(), resourceInfo.isLive(),
						mfpr.getFormatProfile().getFileType(), resourceInfo.getDuration() != null && resourceInfo.getDuration() > 0));
				int index = protocolInfoIndex != null && protocolInfoIndex < infos.size() ? protocolInfoIndex : 0;
				if (!infos.isEmpty()) {
					String[] fields = infos.get(index).split(":", 4);
					responseHeaders.put(HEADER_CONTENT_FEATURES, fields.length == 4 ? fields[3] : "*");
				}
			}
		}
	}
}
