package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zensaria.util.HttpUtils;

/**
 * Query parameters added to the resource URLs handed to a remote client, so a later request for a
 * resource is delivered for the same profile, client, audio track and start second.
 */
public class CDSUrlParameters {

    public static final String PROFILE_PARAM = "profile";
    public static final String AUDIO_TRACK_ID_PARAM = "audioTrackId";
    public static final String CLIENT_NAME_PARAM = "clientName";
    public static final String CLIENT_ID_PARAM = "clientId";
    public static final String START_SECOND_PARAM = "start";

    private final boolean withSharedAuthentication;
    private final String profileId;
    private final Integer audioTrackId;
    private final String clientName;
    private final String clientId;
    private final Integer startSecond;

    public CDSUrlParameters(boolean withSharedAuthentication, String profileId, Integer audioTrackId, String clientName,
            String clientId, Integer startSecond) {
        this.withSharedAuthentication = withSharedAuthentication;
        this.profileId = profileId;
        this.audioTrackId = audioTrackId;
        this.clientName = clientName;
        this.clientId = clientId;
        this.startSecond = startSecond;
    }

    public boolean isWithSharedAuthentication() {
        return withSharedAuthentication;
    }

    public String getProfileId() {
        return profileId;
    }

    public Integer getAudioTrackId() {
        return audioTrackId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientId() {
        return clientId;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    /**
     * The parameters that are set, URL encoded, e.g. "profile=1&audioTrackId=2"; empty when none is.
     */
    public String toUrlQuery() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(PROFILE_PARAM, profileId);
        values.put(AUDIO_TRACK_ID_PARAM, audioTrackId);
        values.put(CLIENT_NAME_PARAM, clientName);
        values.put(CLIENT_ID_PARAM, clientId);
        values.put(START_SECOND_PARAM, startSecond);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (value.getValue() != null) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(value.getKey()).append('=').append(HttpUtils.urlEncode(value.getValue().toString()));
            }
        }
        return query.toString();
    }
}
