/*
 * Streams a media resource to an HTTP client, serving full or ranged responses. deliver() turns
 * the request path, HTTP version, headers, Range header and the "start" and "audioTrackId" query
 * parameters into a call to ResourceDeliveryProcessor. It then wraps the returned stream in a
 * ClosingInputRepresentation sized from the response Content-Range. It also sets 206 or 200,
 * advertises byte ranges for untranscoded content and adds a private cache directive for cover
 * images. Malformed parameters or ranges become 400 through HttpResponseCodeException, which
 * deliver() converts to HttpCodeException.
 */
package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.restlet.Request;
import org.restlet.data.CacheDirective;
import org.restlet.data.MediaType;
import org.restlet.data.Range;
import org.restlet.data.Status;
import org.restlet.representation.StreamRepresentation;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.HttpDeliveryContainer;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceRetrievalStrategyFactory;
import org.zensaria.restlet.HttpCodeException;
import org.zensaria.upnp.protocol.http.transport.CDSProtocolHandler;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.rest.representation.ClosingInputRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.resources.CDSRetrieveMediaResource;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ObjectValidator;

public class CDSRetrieveMediaServerResource extends AbstractRestrictedCDSClientServerResource implements CDSRetrieveMediaResource {
    /**
     * Ten hours, applied only to cover image responses.
     */
    private static final int CACHE_SECONDS = 36000;

    public static final String RESOURCE_CONTEXT = "/resource";

    /**
     * A single factory shared by every request; each request builds its own processor around it.
     */
    private static final ResourceRetrievalStrategyFactory resourceRetrievalStrategyFactory = new ResourceRetrievalStrategyFactory();

    @Override
    public StreamRepresentation deliver() throws IOException {
        Request request = getRequest();
        log.debug(request.toString() + ", headers = " + HttpUtils.headersToString(getRequestHeaders(getRequest())));
        ResourceDeliveryProcessor processor = new ResourceDeliveryProcessor(resourceRetrievalStrategyFactory);
        // The original reference keeps the path exactly as requested; the cover-image check below
        // also matches against it.
        String normalizedPath = request.getOriginalRef().getPath();
        try {
            Map<String, String> requestHeaders = getRequestHeaders(request);
            HttpDeliveryContainer container = processor.deliverContent(
                    normalizedPath, ResourceDeliveryProcessor.HttpMethod.GET, getProtocol().getVersion().equals("1.1") ? HttpVersion.HTTP_1_1
                            : org.apache.http.HttpVersion.HTTP_1_0, requestHeaders, buildDeliveryParameters(requestHeaders),
                    new CDSProtocolHandler(), getClient(requestHeaders));
            ClosingInputRepresentation rep = new ClosingInputRepresentation(container.getContentStream(), getMediaType(container
                    .getResponseHeaders()), getFullStreamSize(container), getDeliveredStreamSize(container), getRequest());
            getResponse().setEntity(rep);
            // Clears dimensions so that nothing inherited from a previous response setup leaks
            // into this one.
            getResponse().setDimensions(null);
            if (container.isPartialContent())
                setRange(container.getResponseHeaders());

            // Transcoded streams are produced on the fly, so range support is only announced for
            // untranscoded content.
            if (!container.isTranscoded()) {
                getResponse().getServerInfo().setAcceptingRanges(true);
            }

            getResponse().setStatus(container.isPartialContent() ? Status.SUCCESS_PARTIAL_CONTENT : Status.SUCCESS_OK);
            if (normalizedPath.contains(Resource.ResourceType.COVER_IMAGE.toString())) {
                getResponse().setCacheDirectives(
                        Collections.singletonList(new CacheDirective(String.format("private, max-age=%s",
                                new Object[] { Integer.valueOf(CACHE_SECONDS) }))));
            }
            return rep;
        } catch (HttpResponseCodeException e) {
            throw new HttpCodeException(e.getHttpCode(), e.getMessage(), e.getCause());
        }
    }

    /**
     * Byte ranges use an inclusive end, so the length is end - start + 1; for example, bytes
     * 100-199 becomes start 100, length 100. Second ranges use end - start with no +1 and carry
     * the total as instance size. If both are present, the seconds range replaces the byte range
     * because it is set last.
     */
    private void setRange(Map<String, Object> headers) {
        RangeHeaders range = getResponseRangeHeader(headers);
        if (range != null) {
            if (range.hasHeaders(RangeHeaders.RangeUnit.BYTES)) {
                getResponse()
                        .getEntity()
                        .setRange(
                                new Range(range.getStartAsLong(RangeHeaders.RangeUnit.BYTES), range.getEndAsLong(RangeHeaders.RangeUnit.BYTES)
                                        - range.getStartAsLong(RangeHeaders.RangeUnit.BYTES) + 1L));
            }

            if (range.hasHeaders(RangeHeaders.RangeUnit.SECONDS)) {
                Range rangeHeader = new Range(range.getStartAsLong(RangeHeaders.RangeUnit.SECONDS),
                        range.getEndAsLong(RangeHeaders.RangeUnit.SECONDS) - range.getStartAsLong(RangeHeaders.RangeUnit.SECONDS));
                rangeHeader.setUnitName("seconds");
                rangeHeader.setInstanceSize(range.getTotal(RangeHeaders.RangeUnit.SECONDS));
                getResponse().getEntity().setRange(rangeHeader);
            }
        }
    }

    private RangeHeaders getResponseRangeHeader(Map<String, Object> headers) {
        // The delivery layer stores a parsed RangeHeaders object under "Content-Range" rather than
        // a string.
        return (RangeHeaders) headers.get("Content-Range");
    }

    /**
     * For a byte-ranged partial response the full size is the Content-Range total; otherwise it is
     * the file size from the container.
     */
    private long getFullStreamSize(HttpDeliveryContainer container) {
        RangeHeaders range = getResponseRangeHeader(container.getResponseHeaders());
        if ((container.isPartialContent()) && (range != null) && (range.hasHeaders(RangeHeaders.RangeUnit.BYTES)))
            return range.getTotal(RangeHeaders.RangeUnit.BYTES);
        return container.getFileSize();
    }

    /**
     * Returns null for non-partial or non-byte responses; for bytes 0-499 it returns 500.
     */
    private Long getDeliveredStreamSize(HttpDeliveryContainer container) {
        RangeHeaders range = getResponseRangeHeader(container.getResponseHeaders());
        if ((container.isPartialContent()) && (range != null) && (range.hasHeaders(RangeHeaders.RangeUnit.BYTES)))
            return Long.valueOf(range.getEndAsLong(RangeHeaders.RangeUnit.BYTES) - range.getStartAsLong(RangeHeaders.RangeUnit.BYTES) + 1L);
        return null;
    }

    private MediaType getMediaType(Map<String, Object> headers) {
        String contentType = getHeaderStringValue("Content-Type", headers);
        if (contentType != null) {
            // Returns null when the delivery layer set no Content-Type, leaving the media type
            // unset on the representation.
            return new MediaType(contentType);
        }
        return null;
    }

    private DeliveryParameters buildDeliveryParameters(Map<String, String> headers) throws HttpResponseCodeException {
        DeliveryParameters parameters = new DeliveryParameters();
        parameters.setRangeHeaders(parseRequestRangeHeaders(headers));
        parameters.setPreferedAudioTrackId(getForcedAudioTrackId());
        return parameters;
    }

    @Override
    protected Optional<Integer> getForcedAudioTrackId() throws HttpResponseCodeException {
        // An empty or absent parameter gives an empty Optional; a non-integer value gets a 400.
        return getOptionalIntegerQueryParameter("audioTrackId");
    }

    @Override
    protected Optional<Integer> getStartSecond() throws HttpResponseCodeException {
        return getOptionalIntegerQueryParameter("start");
    }

    private Optional<Integer> getOptionalIntegerQueryParameter(String paramName) throws HttpResponseCodeException {
        String value = getRequestQueryParam(paramName);
        if (!ObjectValidator.isEmpty(value)) {
            try {
                return Optional.of(Integer.valueOf(Integer.parseInt(value)));
            } catch (NumberFormatException e) {
                log.debug(String.format("Unsupported value for '%s', sending back 400", new Object[] { paramName }));
                throw new HttpResponseCodeException(HttpStatus.SC_BAD_REQUEST);
            }
        }
        return Optional.empty();
    }

    private RangeHeaders parseRequestRangeHeaders(Map<String, String> headers) throws HttpResponseCodeException {
        String rangeHeader = headers.get("Range");
        try {
            // The optional start second is passed as a string alongside the Range header. Any
            // failure while parsing, including a bad "start" value, is reported as 400.
            return RangeHeaders.parseHttpRange(RangeHeaders.RangeDefinition.CDS, rangeHeader, getStartSecond().map(Object::toString)
                    .orElse(null));
        } catch (Exception e) {
            log.debug("Unsupported range request, sending back 400");
            throw new HttpResponseCodeException(HttpStatus.SC_BAD_REQUEST);
        }
    }
}
