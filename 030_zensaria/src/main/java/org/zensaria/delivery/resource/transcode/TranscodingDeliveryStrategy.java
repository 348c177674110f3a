package org.zensaria.delivery.resource.transcode;

import java.io.IOException;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryListener;
import org.zensaria.library.entities.MediaItem;

/**
 * How a transcoding is run and its output handed to clients.
 * 
 * @param <T> where the transcoder writes: a file or a stream
 */
public interface TranscodingDeliveryStrategy<T> {

    TranscodingJobListener invokeTranscoder(String transcodingIdentifier, MediaItem mediaItem, Double timeOffsetInSeconds, Double durationInSeconds,
            TranscodingDefinition trDef, Client client, DeliveryListener deliveryListener) throws IOException;

    StreamDescriptor createInputStream(TranscodingJobListener jobListener, Long resourceId, TranscodingDefinition trDef, Client client,
            DeliveryListener deliveryListener) throws IOException;
}
