package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.HttpDeliveryContainer;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceRetrievalStrategyFactory;
import org.zensaria.upnp.protocol.http.transport.DLNAProtocolHandler;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;
import org.zensaria.util.StringUtils;

/**
 * Serves media, cover images, subtitles, manifests and segments (/resource/...) to UPnP clients,
 * through the transport protocol handler of the client's profile (DLNA by default).
 */
public class ResourceTransportRequestHandler extends AbstractRequestHandler {

	private static final ResourceRetrievalStrategyFactory strategyFactory = new ResourceRetrievalStrategyFactory();

	@Override
	protected void checkMethod(HttpRequest request) throws MethodNotSupportedException {
		String method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod());
		if (!method.equals("GET") && !method.equals("HEAD")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}
	}

	@Override
	protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		ResourceDeliveryProcessor.HttpMethod method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod()).equals("HEAD")
				? ResourceDeliveryProcessor.HttpMethod.HEAD : ResourceDeliveryProcessor.HttpMethod.GET;
		Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Header h : request.getAllHeaders()) {
			requestHeaders.put(h.getName(), h.getValue());
		}
		Client client = getClient(request, context);
		ResourceTransportProtocolHandler protocolHandler = client.getRendererProfile().getResourceTransportProtocolHandler() != null
				? client.getRendererProfile().getResourceTransportProtocolHandler() : new DLNAProtocolHandler();
		try {
			DeliveryParameters parameters = new DeliveryParameters();
			try {
				parameters.setRangeHeaders(RangeHeaders.parseHttpRange(RangeHeaders.RangeDefinition.DLNA, requestHeaders.get("Range"),
						requestHeaders.get(DLNAProtocolHandler.HEADER_TIME_SEEK_RANGE)));
			} catch (RuntimeException e) {
				throw new HttpResponseCodeException(HttpStatus.SC_BAD_REQUEST);
			}
			HttpDeliveryContainer container = new ResourceDeliveryProcessor(strategyFactory).deliverContent(request.getRequestLine().getUri(), method,
					request.getProtocolVersion().lessEquals(HttpVersion.HTTP_1_0) ? HttpVersion.HTTP_1_0 : HttpVersion.HTTP_1_1, requestHeaders,
					parameters, protocolHandler, client);
			writeResponse(response, container, method);
		} catch (HttpResponseCodeException e) {
			log.debug(String.format("Resource request %s answered with %s", request.getRequestLine().getUri(), e.getHttpCode()));
			response.setStatusCode(e.getHttpCode());
		}
	}

	private void writeResponse(HttpResponse response, HttpDeliveryContainer container, ResourceDeliveryProcessor.HttpMethod method) {
		response.setStatusCode(container.isPartialContent() ? HttpStatus.SC_PARTIAL_CONTENT : HttpStatus.SC_OK);
		String contentType = null;
		Long length = container.getFileSize();
		for (Map.Entry<String, Object> header : container.getResponseHeaders().entrySet()) {
			Object value = header.getValue();
			if (value instanceof RangeHeaders) {
				RangeHeaders range = (RangeHeaders) value;
				if (range.hasHeaders(RangeHeaders.RangeUnit.BYTES)) {
					Long total = range.getTotal(RangeHeaders.RangeUnit.BYTES);
					response.setHeader("Content-Range", String.format("bytes %s-%s/%s", range.getStartAsLong(RangeHeaders.RangeUnit.BYTES),
							range.getEndAsLong(RangeHeaders.RangeUnit.BYTES), total != null && total >= 0 ? total.toString() : "*"));
					length = range.getEndAsLong(RangeHeaders.RangeUnit.BYTES) - range.getStartAsLong(RangeHeaders.RangeUnit.BYTES) + 1;
				}
			} else if (value != null) {
				if (header.getKey().equalsIgnoreCase("Content-Type")) {
					contentType = value.toString();
				} else {
					response.setHeader(header.getKey(), value.toString());
				}
			}
		}
		if (!container.isTranscoded()) {
			response.setHeader("Accept-Ranges", "bytes");
		}
		if (method == ResourceDeliveryProcessor.HttpMethod.HEAD) {
			if (length != null && length >= 0) {
				response.setHeader("Content-Length", length.toString());
			}
			if (contentType != null) {
				response.setHeader("Content-Type", contentType);
			}
			return;
		}
		boolean chunked = container.isForceChunked() || length == null || length < 0;
		InputStreamEntity entity = new InputStreamEntity(container.getContentStream(), chunked ? -1 : length.longValue());
		entity.setChunked(chunked && container.getProtocolVersion() != null && !container.getProtocolVersion().lessEquals(HttpVersion.HTTP_1_0));
		if (contentType != null) {
			entity.setContentType(contentType);
		}
		response.setEntity(entity);
	}
}
