package org.zensaria.delivery;

import java.util.Optional;

/**
 * Parameters of a delivery request: the requested ranges and the audio track the client prefers.
 * A new instance asks for no range and no particular audio track.
 */
public class DeliveryParameters {

    private RangeHeaders rangeHeaders;
    private Optional<Integer> preferedAudioTrackId = Optional.empty();

    public RangeHeaders getRangeHeaders() {
        return rangeHeaders;
    }

    public void setRangeHeaders(RangeHeaders rangeHeaders) {
        this.rangeHeaders = rangeHeaders;
    }

    public Optional<Integer> getPreferedAudioTrackId() {
        return preferedAudioTrackId;
    }

    public void setPreferedAudioTrackId(Optional<Integer> preferedAudioTrackId) {
        this.preferedAudioTrackId = preferedAudioTrackId;
    }
}
