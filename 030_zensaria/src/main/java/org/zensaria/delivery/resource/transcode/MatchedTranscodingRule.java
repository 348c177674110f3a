package org.zensaria.delivery.resource.transcode;

import java.util.Optional;

import org.zensaria.profile.DeliveryQuality;

/**
 * A class modelling a fact that transcoding rule were matched and are ready to be used for transcoding
 * <p>
 * The class stores the transcoding definition to be used, the matched quality, the index of the matcher and an optional reason.
 */
public class MatchedTranscodingRule {
    private final DeliveryQuality.QualityType quality;
    private final TranscodingDefinition transcodingDefinition;
    private final int matcherIndex;
    private final Optional<String> reason;

    public MatchedTranscodingRule(DeliveryQuality.QualityType quality, TranscodingDefinition transcodingDefinition, int matcherIndex) {
        this(quality, transcodingDefinition, matcherIndex, Optional.empty());
    }

    public MatchedTranscodingRule(DeliveryQuality.QualityType quality, TranscodingDefinition transcodingDefinition, int matcherIndex, Optional<String> reason) {
        this.transcodingDefinition = transcodingDefinition;
        this.matcherIndex = matcherIndex;
        // Stored as given. A null reason would make friendlyPrint throw.
        this.reason = reason;
        this.quality = quality;
    }

    /**
     * Format: "profile: <id> > quality: <quality> > <type> > [<definition>] > matcher: <index>",
     * with " (reason: …)" appended only when a reason is present.
     */
    public String friendlyPrint() {
        String reasonStr = reason.map(r -> " (reason: " + r + ")").orElse("");
        return String.format("profile: %s > quality: %s > %s > [%s] > matcher: %s%s", transcodingDefinition
                .getTranscodingConfiguration().getProfileId(), quality, transcodingDefinition
                .getTranscodingConfiguration().getType(), transcodingDefinition.toString(), matcherIndex, reasonStr);
    }

    public TranscodingDefinition getTranscodingDefinition() {
        return transcodingDefinition;
    }

}
