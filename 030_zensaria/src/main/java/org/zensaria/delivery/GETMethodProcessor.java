/*
 * Serves GET requests by turning a retrieval strategy's DeliveryContainer into an
 * HttpDeliveryContainer whose stream starts at the requested byte. A plain request goes through
 * buildDeliveryContainer, which settles the stream size and hands the container to the
 * container-based retrieveResource overload. prepareContainer, the base class hook overridden
 * here, picks the stream and its reported length and then skips to the start byte with
 * seekInInputStream. Time-seek requests instead map the start second to a byte offset from the
 * transcoding job's recorded progress, and answer 406 when no progress has been recorded yet.
 */
package org.zensaria.delivery;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.upnp.protocol.http.transport.TransferMode;
import org.zensaria.util.FileUtils;

/**
 * GET method processor
 * 
 */
public class GETMethodProcessor extends AbstractMethodProcessor {

    @Override
    protected ResourceDeliveryProcessor.HttpMethod getMethod() {
        return ResourceDeliveryProcessor.HttpMethod.GET;
    }

    /**
     * Delegates unchanged to the private retrieveResource, so a plain request passes the strategy
     * its time offset and duration as given.
     */
    @Override
    protected HttpDeliveryContainer buildDeliveryContainer(ResourceRetrievalStrategy resourceRetrievalStrategy, ResourceInfo resourceInfo,
            MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, String resourceId, TransferMode transferMode, Client client, long skipBytes,
            long possibleStreamSize, Double startingOffsetInSeconds, Double durationInSeconds, boolean doNotReturnHeaders, boolean fileStream, ProtocolVersion protocolVersion, DeliveryParameters deliveryParameters) throws IOException, UnsupportedDLNAMediaFileFormatException {
        return retrieveResource(resourceRetrievalStrategy, resourceInfo, selectedVersion, selectedQuality, resourceId, transferMode, client, skipBytes, possibleStreamSize, startingOffsetInSeconds, durationInSeconds, doNotReturnHeaders, fileStream, protocolVersion, deliveryParameters);
    }

    /**
     * Fetches the resource from its beginning, then serves it from the byte the transcoder had
     * reached at the requested start second. Throws HttpResponseCodeException with 406 when that
     * second cannot be mapped to a byte.
     */
    @Override
    protected HttpDeliveryContainer buildDeliveryContainerForTimeSeek(ResourceRetrievalStrategy resourceRetrievalStrategy, ResourceInfo resourceInfo,
            MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, String resourceId, TransferMode transferMode, Client client, ProtocolVersion protocolVersion, Long completeFileSize, RangeHeaders completeRange, DeliveryParameters deliveryParameters) throws HttpResponseCodeException, UnsupportedDLNAMediaFileFormatException, IOException {
        // Offset and duration are null here, so the strategy produces the resource from its start
        // and the time range is applied afterwards as a byte skip.
        DeliveryContainer container = resourceRetrievalStrategy.retrieveResource(resourceInfo.getResourceId(), selectedVersion, selectedQuality, deliveryParameters, resourceId, null, null, client);

        TranscodingJobListener transcodingJobListener = container.getTranscodingJobListener();
        // An empty progress map means no file sizes have been recorded yet, so there is nothing to
        // map the seconds onto.
        if (transcodingJobListener != null && transcodingJobListener.getFilesizeMap().size() != 0) {
            TreeMap<Double, TranscodingJobListener.ProgressData> statusMap = transcodingJobListener.getFilesizeMap();
            // The start of the seconds range is looked up in the progress map, which is keyed by
            // seconds, to get the byte offset where delivery begins.
            Long point = convertSecondsToBytes(completeRange.getStart(RangeHeaders.RangeUnit.SECONDS), statusMap);
            log.debug(String.format("Delivering bytes %s - %s from transcoded file, based on time range %s - %s", point, completeFileSize, completeRange.getStart(RangeHeaders.RangeUnit.SECONDS), completeRange.getEnd(RangeHeaders.RangeUnit.SECONDS)));
            // Delivers from that byte offset up to completeFileSize, with doNotReturnHeaders and
            // fileStream both set to true.
            return retrieveResource(container, resourceInfo, transferMode, client, point, completeFileSize, true, true, protocolVersion);
        }
        // Only stream containers hold an open file stream, and no response will read it once the
        // 406 is thrown, so it is closed here.
        if (container instanceof StreamDeliveryContainer) {
            FileUtils.closeQuietly(((StreamDeliveryContainer) container).getFileStream());
        }
        log.debug("Unsupported time range request because current filesize is not available, sending back 406");
        throw new HttpResponseCodeException(HttpStatus.SC_NOT_ACCEPTABLE);
    }

    @Override
    protected HttpDeliveryContainer prepareContainer(Map<String, Object> additionalHeaders, DeliveryContainer container, TransferMode transferMode, Long skipBytes,
            Long possibleStreamSize, boolean doNotReturnHeaders, ProtocolVersion protocolVersion, boolean forceChunked, boolean readWholeEntity, boolean fileStream) {
        // When fileStream is true the container must be a StreamDeliveryContainer or the cast
        // fails; otherwise an empty stream is sent and its reported length is 0.
        InputStream fileStreamToSend = fileStream ? ((StreamDeliveryContainer) container).getFileStream() : new ByteArrayInputStream(new byte[0]);
        Long reportedStreamSize = fileStream ? possibleStreamSize : 0l;
        // A transcoded resource that is read as a whole entity reports a length of -1, so the
        // stream is consumed until it ends.
        if (container.getResourceInfo().isTranscoded() && readWholeEntity) {
            reportedStreamSize = -1l;
            log.debug("Entity will be consumed till the end");
        }
        log.debug(String.format("Stream entity has length: %s", reportedStreamSize));
        // Advances the chosen stream to the first byte to send; skipBytes is unboxed here, so it
        // must not be null.
        seekInInputStream(fileStreamToSend, skipBytes);

        return new HttpDeliveryContainer(additionalHeaders, fileStreamToSend, doNotReturnHeaders, protocolVersion, transferMode, forceChunked,
                reportedStreamSize);
    }

    /**
     * Asks the strategy for the resource within the requested time window, then decides which size
     * the response is based on.
     */
    private HttpDeliveryContainer retrieveResource(ResourceRetrievalStrategy resourceRetrievalStrategy, ResourceInfo resourceInfo, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, String resourceId, TransferMode transferMode, Client client, long skipBytes,
            long possibleStreamSize, Double startingOffsetInSeconds, Double durationInSeconds, boolean doNotReturnHeaders, boolean fileStream, ProtocolVersion protocolVersion, DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException, IOException {
        DeliveryContainer container = resourceRetrievalStrategy.retrieveResource(resourceInfo.getResourceId(), selectedVersion, selectedQuality, deliveryParameters, resourceId, startingOffsetInSeconds, durationInSeconds, client);
        Long actualFileSize = container.getResourceInfo().getFileSize();

        // Example: with doNotReturnHeaders false, possibleStreamSize 0 and a known file size of
        // 5000000, the size passed on is 5000000; with doNotReturnHeaders true the caller's value
        // is kept.
        Long finalPossibleStreamSize = possibleStreamSize;
        // if the range we can sustain is not limited (doNotReturnHeaders=false) and we know the real file size, use it as base
        if (!doNotReturnHeaders && actualFileSize != null) {
            finalPossibleStreamSize = actualFileSize;
        }

        return retrieveResource(container, resourceInfo, transferMode, client, skipBytes, finalPossibleStreamSize, doNotReturnHeaders, fileStream, protocolVersion);
    }

    /**
     * Skips exactly skipBytes bytes, or stops at end of stream, because InputStream.skip may skip
     * fewer bytes than asked for, or none at all.
     */
    private void seekInInputStream(InputStream fileStream, Long skipBytes) {
        try {
            long remaining = skipBytes;
            while (remaining > 0) {
                long skipped = fileStream.skip(remaining);
                // A skip of zero or less makes no progress, so one byte is read instead: -1 means
                // the stream ended early and the loop stops, otherwise that byte counts as
                // skipped. Example: for skipBytes 3, a skip returning 0 and then 2 makes remaining
                // go 3, 2, 0.
                if (skipped <= 0) {
                    if (fileStream.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
        } catch (IOException e) {
            // An I/O failure is logged and rethrown as an unchecked exception carrying the cause's
            // message, which ends the delivery.
            log.error("Cannot set starting index for the transport");
            throw new RuntimeException("Cannot skip file stream to requested byte: " + e.getMessage());
        }
    }
}
