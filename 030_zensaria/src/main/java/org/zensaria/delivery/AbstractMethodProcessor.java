package org.zensaria.delivery;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.zensaria.delivery.RangeHeaders.RangeUnit;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.profile.ChunkedTransfer;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.upnp.protocol.http.transport.InvalidResourceRequestException;
import org.zensaria.upnp.protocol.http.transport.RequestedResourceDescriptor;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;
import org.zensaria.upnp.protocol.http.transport.TransferMode;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers a request for a resource: finds the requested resource, applies the requested byte or
 * time range, retrieves the content and lets the protocol handler add its response headers.
 */
public abstract class AbstractMethodProcessor {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String HEADER_TRANSFER_MODE = "transferMode.dlna.org";

    protected abstract ResourceDeliveryProcessor.HttpMethod getMethod();

    protected abstract HttpDeliveryContainer buildDeliveryContainer(ResourceRetrievalStrategy resourceRetrievalStrategy, ResourceInfo resourceInfo,
            MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, String resourceId, TransferMode transferMode, Client client,
            long skipBytes, long possibleStreamSize, Double startingOffsetInSeconds, Double durationInSeconds, boolean doNotReturnHeaders, boolean fileStream,
            ProtocolVersion protocolVersion, DeliveryParameters deliveryParameters) throws IOException, UnsupportedDLNAMediaFileFormatException;

    protected abstract HttpDeliveryContainer buildDeliveryContainerForTimeSeek(ResourceRetrievalStrategy resourceRetrievalStrategy,
            ResourceInfo resourceInfo, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, String resourceId,
            TransferMode transferMode, Client client, ProtocolVersion protocolVersion, Long completeFileSize, RangeHeaders completeRange,
            DeliveryParameters deliveryParameters) throws HttpResponseCodeException, UnsupportedDLNAMediaFileFormatException, IOException;

    protected abstract HttpDeliveryContainer prepareContainer(Map<String, Object> additionalHeaders, DeliveryContainer container, TransferMode transferMode,
            Long skipBytes, Long possibleStreamSize, boolean doNotReturnHeaders, ProtocolVersion protocolVersion, boolean forceChunked,
            boolean readWholeEntity, boolean fileStream);

    /**
     * @param fileStream false when only the headers are answered (HEAD)
     */
    public HttpDeliveryContainer process(ResourceRetrievalStrategyFactory strategyFactory, String requestUri, ResourceDeliveryProcessor.HttpMethod httpMethod,
            boolean fileStream, ProtocolVersion protocolVersion, Map<String, String> requestHeaders, DeliveryParameters deliveryParameters,
            ResourceTransportProtocolHandler protocolHandler, Client client) throws HttpResponseCodeException, IOException {
        try {
            RequestedResourceDescriptor descriptor = protocolHandler.getRequestedResourceDescription(requestUri, client);
            ResourceRetrievalStrategy strategy = strategyFactory.instantiateResourceRetrievalStrategy(descriptor.getResourceType());
            MediaFormatProfile version = descriptor.getTargetProfileName() != null ? MediaFormatProfile.valueOf(descriptor.getTargetProfileName()) : null;
            DeliveryQuality.QualityType quality = descriptor.getQualityType() != null ? descriptor.getQualityType() : DeliveryQuality.QualityType.ORIGINAL;
            String path = descriptor.getPath();

            ResourceInfo resourceInfo = strategy.retrieveResourceInfo(descriptor.getResourceId(), version, quality, deliveryParameters, path, client);
            TransferMode transferMode = getTransferMode(requestHeaders, resourceInfo);
            RangeHeaders range = deliveryParameters.getRangeHeaders();
            Long total = resourceInfo.getFileSize();

            HttpDeliveryContainer container;
            RangeHeaders responseRange = null;
            if (range != null && range.hasHeaders(RangeUnit.SECONDS)) {
                Double start = range.getStart(RangeUnit.SECONDS);
                Double end = range.getEnd(RangeUnit.SECONDS);
                Integer duration = resourceInfo.getDuration();
                if (resourceInfo.isTranscoded()) {
                    long totalSeconds = duration != null ? duration.longValue() : -1;
                    double endSecond = end != null ? end.doubleValue() : (duration != null ? duration.doubleValue() : start.doubleValue());
                    responseRange = RangeHeaders.create(RangeUnit.SECONDS, start.doubleValue(), endSecond, totalSeconds);
                    if (client.isSupportsRandomTimeSeek()) {
                        // the transcoder starts at the requested position
                        container = buildDeliveryContainer(strategy, resourceInfo, version, quality, path, transferMode, client, 0, -1, start,
                                end != null ? end - start : null, true, fileStream, protocolVersion, deliveryParameters);
                    } else {
                        container = buildDeliveryContainerForTimeSeek(strategy, resourceInfo, version, quality, path, transferMode, client, protocolVersion,
                                total, responseRange, deliveryParameters);
                    }
                } else if (total != null && duration != null && duration > 0) {
                    // an untranscoded file is entered at the byte proportional to the time
                    long startByte = Math.min(total - 1, (long) (total * (start / duration)));
                    responseRange = RangeHeaders.create(RangeUnit.BYTES, startByte, total - 1, total);
                    responseRange.add(RangeUnit.SECONDS, start.longValue(), end != null ? end.longValue() : duration, duration);
                    container = buildDeliveryContainer(strategy, resourceInfo, version, quality, path, transferMode, client, startByte, total, null, null,
                            false, fileStream, protocolVersion, deliveryParameters);
                } else {
                    log.debug("Time range requested for a resource of unknown size or duration, sending back 406");
                    throw new HttpResponseCodeException(HttpStatus.SC_NOT_ACCEPTABLE);
                }
            } else if (range != null && range.hasHeaders(RangeUnit.BYTES) && range.getStartAsLong(RangeUnit.BYTES) > 0 || range != null
                    && range.hasHeaders(RangeUnit.BYTES) && total != null) {
                long start = range.getStartAsLong(RangeUnit.BYTES);
                if (total != null) {
                    if (start >= total) {
                        throw new HttpResponseCodeException(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    }
                    Long end = range.getEndAsLong(RangeUnit.BYTES);
                    long lastByte = end != null ? Math.min(end.longValue(), total - 1) : total - 1;
                    responseRange = RangeHeaders.create(RangeUnit.BYTES, start, lastByte, total);
                    container = buildDeliveryContainer(strategy, resourceInfo, version, quality, path, transferMode, client, start, total, null, null, false,
                            fileStream, protocolVersion, deliveryParameters);
                } else {
                    // the size is not known yet, so the content is sent from the start byte without a range
                    container = buildDeliveryContainer(strategy, resourceInfo, version, quality, path, transferMode, client, start, -1, null, null, true,
                            fileStream, protocolVersion, deliveryParameters);
                }
            } else {
                container = buildDeliveryContainer(strategy, resourceInfo, version, quality, path, transferMode, client, 0, total != null ? total : -1, null,
                        null, false, fileStream, protocolVersion, deliveryParameters);
            }

            Map<String, Object> responseHeaders = container.getResponseHeaders();
            if (resourceInfo.getMimeType() != null) {
                responseHeaders.put(HEADER_CONTENT_TYPE, resourceInfo.getMimeType());
            }
            if (responseRange != null) {
                responseHeaders.put(HEADER_CONTENT_RANGE, responseRange);
            }
            container.setPartialContent(responseRange != null && responseRange.hasHeaders(RangeUnit.BYTES) && !container.isDoNotReturnHeaders());
            container.setTranscoded(resourceInfo.isTranscoded());
            protocolHandler.handleResponse(requestHeaders, responseHeaders, httpMethod, protocolVersion, resourceInfo, descriptor.getProtocolInfoIndex(),
                    transferMode, client, container.getFileSize(), responseRange);
            return container;
        } catch (InvalidResourceRequestException | IllegalArgumentException e) {
            log.debug(String.format("Invalid resource request %s: %s", requestUri, e.getMessage()));
            throw new HttpResponseCodeException(HttpStatus.SC_BAD_REQUEST, e.getMessage(), e);
        } catch (FileNotFoundException | UnsupportedDLNAMediaFileFormatException e) {
            log.debug(String.format("Resource %s not found: %s", requestUri, e.getMessage()));
            throw new HttpResponseCodeException(HttpStatus.SC_NOT_FOUND, e.getMessage(), e);
        }
    }

    /**
     * Builds the HTTP container for retrieved content, starting skipBytes into it; for headers
     * only, the retrieved content is closed unread. A transcoded
     * entity whose size is not known yet is sent to its end; it goes chunked where the renderer
     * allows it on HTTP/1.1, and always where its profile forces chunked transfer.
     */
    protected HttpDeliveryContainer retrieveResource(DeliveryContainer container, ResourceInfo resourceInfo, TransferMode transferMode, Client client,
            Long skipBytes, Long possibleStreamSize, boolean doNotReturnHeaders, boolean fileStream, ProtocolVersion protocolVersion) {
        if (!fileStream && container instanceof StreamDeliveryContainer) {
            // only the headers are answered, so the content is not read
            FileUtils.closeQuietly(((StreamDeliveryContainer) container).getFileStream());
        }
        boolean sizeUnknown = possibleStreamSize == null || possibleStreamSize < 0;
        boolean readWholeEntity = sizeUnknown || container.getTranscodingJobListener() != null && !container.getTranscodingJobListener().isFinished();
        ChunkedTransfer chunked = client.getRendererProfile().getChunkedTransfer();
        boolean forceChunked = chunked != null && (chunked.isForced() || chunked.isAllowed() && readWholeEntity && container.getResourceInfo().isTranscoded()
                && !protocolVersion.lessEquals(HttpVersion.HTTP_1_0));
        return prepareContainer(new HashMap<String, Object>(), container, transferMode, skipBytes, sizeUnknown ? Long.valueOf(-1) : possibleStreamSize,
                doNotReturnHeaders, protocolVersion, forceChunked, readWholeEntity, fileStream);
    }

    /**
     * The byte position the transcoder had reached at the given second: the size recorded at the
     * last progress point not after it (FFmpeg reports kB), or 0 before the first point.
     */
    protected Long convertSecondsToBytes(Double seconds, TreeMap<Double, TranscodingJobListener.ProgressData> statusMap) {
        Map.Entry<Double, TranscodingJobListener.ProgressData> entry = statusMap.floorEntry(seconds);
        if (entry == null) {
            return 0L;
        }
        return entry.getValue().getFileSize() * 1024;
    }

    private TransferMode getTransferMode(Map<String, String> requestHeaders, ResourceInfo resourceInfo) {
        String requested = requestHeaders != null ? requestHeaders.get(HEADER_TRANSFER_MODE) : null;
        if (requested != null) {
            return TransferMode.getValueByHttpHeaderValue(requested.trim());
        }
        return (resourceInfo instanceof AudioMediaInfo || resourceInfo instanceof VideoMediaInfo) ? TransferMode.STREAMING : TransferMode.INTERACTIVE;
    }
}
