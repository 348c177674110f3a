package org.zensaria.delivery;

import java.util.Optional;

import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;

/**
 * A retrieved resource: its info and, when transcoded, the transcoding job and rule behind it.
 */
public abstract class DeliveryContainer {

    private final ResourceInfo resourceInfo;
    private final TranscodingJobListener transcodingJobListener;
    private final MatchedTranscodingRule transcodingRule;

    protected DeliveryContainer(ResourceInfo resourceInfo, TranscodingJobListener transcodingJobListener, MatchedTranscodingRule transcodingRule) {
        this.resourceInfo = resourceInfo;
        this.transcodingJobListener = transcodingJobListener;
        this.transcodingRule = transcodingRule;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public TranscodingJobListener getTranscodingJobListener() {
        return transcodingJobListener;
    }

    public Optional<MatchedTranscodingRule> getTranscodingRule() {
        return Optional.ofNullable(transcodingRule);
    }
}
