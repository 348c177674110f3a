package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.library.metadata.MediaFileType;

/**
 * One transcoding section of a renderer profile (Transcoding, OnlineTranscoding,
 * GenericTranscoding or AudioTrackRemux): its definitions per media type, kept in the order they
 * were added.
 */
public class TranscodingConfiguration {

    private final String type;
    private final String profileId;
    private boolean keepStreamOpen = true;
    private final Map<MediaFileType, List<TranscodingDefinition>> definitions = new LinkedHashMap<>();

    public TranscodingConfiguration(String type, String profileId) {
        this.type = type;
        this.profileId = profileId;
    }

    public void addDefinition(MediaFileType fileType, TranscodingDefinition definition) {
        definitions.computeIfAbsent(fileType, t -> new ArrayList<>()).add(definition);
    }

    /**
     * The definitions for one media type; an empty list when there are none.
     */
    public List<TranscodingDefinition> getDefinitions(MediaFileType fileType) {
        List<TranscodingDefinition> defs = definitions.get(fileType);
        return defs != null ? Collections.unmodifiableList(defs) : Collections.<TranscodingDefinition> emptyList();
    }

    /**
     * The definitions of all media types.
     */
    public List<TranscodingDefinition> getDefinitions() {
        List<TranscodingDefinition> all = new ArrayList<>();
        for (List<TranscodingDefinition> defs : definitions.values()) {
            all.addAll(defs);
        }
        return all;
    }

    public String getType() {
        return type;
    }

    public String getProfileId() {
        return profileId;
    }

    public boolean isKeepStreamOpen() {
        return keepStreamOpen;
    }

    public void setKeepStreamOpen(boolean keepStreamOpen) {
        this.keepStreamOpen = keepStreamOpen;
    }
}
