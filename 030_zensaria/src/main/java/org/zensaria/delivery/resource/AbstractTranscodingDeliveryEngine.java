package org.zensaria.delivery.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.config.Configuration;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.MediaFormatProfileResource;
import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingConfiguration;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingInfo;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.util.Tupple;

/**
 * Delivery engine that matches media items against the transcoding rules of the renderer's
 * profile, per delivery quality.
 */
public abstract class AbstractTranscodingDeliveryEngine<RI extends MediaFormatProfileResource, MI extends MediaItem, TI extends TranscodingInfo>
        extends AbstractDeliveryEngine<RI, MI, TI> {

    /**
     * Finds the rule to use for each quality of the profile (the default quality first, then the
     * alternative ones). For each quality, a transcoding forced by the item (generic transcoding,
     * e.g. for burned-in subtitles) comes first, then the profile's own (or online) rules, then an
     * audio track remux. Local items use the profile's own rules only while transcoding is enabled
     * globally or by the profile. Qualities with no rule are left out.
     * 
     * @param delivering true when the content is about to be delivered, so the chosen details are
     *            stored on the item's delivery context
     */
    protected Map<QualityType, MatchedTranscodingRule> getMatchingTranscodingDefinitions(MI mediaItem, Profile rendererProfile, boolean delivering,
            DeliveryParameters deliveryParameters) {
        Map<QualityType, MatchedTranscodingRule> result = new LinkedHashMap<>();
        TI transcodingInfo = fetchTranscodingInfo(mediaItem, rendererProfile, deliveryParameters);
        List<DeliveryQuality> qualities = new ArrayList<>();
        qualities.add(rendererProfile.getDefaultDeliveryQuality());
        if (rendererProfile.getAlternativeDeliveryQualities() != null) {
            qualities.addAll(rendererProfile.getAlternativeDeliveryQualities());
        }
        for (DeliveryQuality quality : qualities) {
            if (quality == null || result.containsKey(quality.getType())) {
                continue;
            }
            MatchedTranscodingRule rule = findTranscodingDefinitionForDefaultTranscoding(quality.getType(),
                    getDefinitions(quality.getGenericTranscodingConfiguration(), mediaItem), mediaItem, rendererProfile, delivering, transcodingInfo);
            if (rule == null) {
                TranscodingConfiguration config = null;
                if (!mediaItem.isLocalMedia()) {
                    config = quality.getOnlineTranscodingConfiguration();
                } else if (Configuration.isTranscodingEnabled() || rendererProfile.isAlwaysEnableTranscoding()) {
                    config = quality.getTranscodingConfiguration();
                }
                Tupple<TranscodingDefinition, Integer> match = getMatchingTranscodingDefinition(getDefinitions(config, mediaItem), mediaItem,
                        transcodingInfo);
                if (match != null) {
                    rule = new MatchedTranscodingRule(quality.getType(), match.getValueA(), match.getValueB().intValue());
                }
            }
            if (rule == null) {
                rule = findTranscodingDefinitionForStreamReorder(quality.getType(),
                        getDefinitions(quality.getAudioTrackRewrappingConfiguration(), mediaItem), mediaItem, rendererProfile, transcodingInfo);
            }
            if (rule != null) {
                prepareMediaItemForTranscoding(mediaItem, rendererProfile, rule.getTranscodingDefinition(), transcodingInfo);
                result.put(quality.getType(), rule);
            }
        }
        return result;
    }

    private List<TranscodingDefinition> getDefinitions(TranscodingConfiguration config, MI mediaItem) {
        return config != null ? config.getDefinitions(mediaItem.getFileType()) : null;
    }

    /**
     * A rule for a transcoding that the item itself requires, whatever the renderer supports; null
     * when none is required.
     */
    protected abstract MatchedTranscodingRule findTranscodingDefinitionForDefaultTranscoding(QualityType quality, List<TranscodingDefinition> tDefs,
            MI mediaItem, Profile profile, boolean delivering, TI transcodingInfo);

    /**
     * A rule for rewrapping the item with its streams reordered; null when not needed.
     */
    protected abstract MatchedTranscodingRule findTranscodingDefinitionForStreamReorder(QualityType quality, List<TranscodingDefinition> tDefs,
            MI mediaItem, Profile profile, TI transcodingInfo);

    protected abstract TI fetchTranscodingInfo(MI mediaItem, Profile profile, DeliveryParameters deliveryParameters);

    protected abstract void prepareMediaItemForTranscoding(MI mediaItem, Profile profile, TranscodingDefinition usedTranscodingDefinition,
            TI transcodingInfo);
}
