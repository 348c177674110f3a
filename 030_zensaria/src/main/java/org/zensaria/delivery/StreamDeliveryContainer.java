package org.zensaria.delivery;

import java.io.InputStream;

import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;

/**
 * A resource delivered from an input stream.
 */
public class StreamDeliveryContainer extends DeliveryContainer {

    private final InputStream fileStream;

    public StreamDeliveryContainer(InputStream fileStream, ResourceInfo resourceInfo) {
        this(fileStream, resourceInfo, null, null);
    }

    public StreamDeliveryContainer(InputStream fileStream, ResourceInfo resourceInfo, TranscodingJobListener transcodingJobListener,
            MatchedTranscodingRule transcodingRule) {
        super(resourceInfo, transcodingJobListener, transcodingRule);
        this.fileStream = fileStream;
    }

    public InputStream getFileStream() {
        return fileStream;
    }
}
