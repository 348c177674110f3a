package org.zensaria.delivery;

import java.io.IOException;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;

/**
 * Delivers the resource a request URI names, for GET with its content and for HEAD with its
 * headers only.
 */
public class ResourceDeliveryProcessor {

    public enum HttpMethod {
        GET, HEAD;
    }

    private final ResourceRetrievalStrategyFactory resourceRetrievalStrategyFactory;

    public ResourceDeliveryProcessor(ResourceRetrievalStrategyFactory resourceRetrievalStrategyFactory) {
        this.resourceRetrievalStrategyFactory = resourceRetrievalStrategyFactory;
    }

    public HttpDeliveryContainer deliverContent(String requestUri, HttpMethod httpMethod, ProtocolVersion protocolVersion, Map<String, String> requestHeaders,
            DeliveryParameters deliveryParameters, ResourceTransportProtocolHandler protocolHandler, Client client) throws HttpResponseCodeException,
            IOException {
        return new GETMethodProcessor().process(resourceRetrievalStrategyFactory, requestUri, httpMethod, httpMethod == HttpMethod.GET, protocolVersion,
                requestHeaders, deliveryParameters, protocolHandler, client);
    }
}
