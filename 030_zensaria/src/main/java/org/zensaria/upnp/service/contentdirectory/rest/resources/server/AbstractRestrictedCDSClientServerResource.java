package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpStatus;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.util.ObjectValidator;

/**
 * Restricted CDS resource that delivers content to a client. The client is named by the
 * X-Zensaria-ClientId / X-Zensaria-ClientName headers or the clientId / clientName query
 * parameters, and its profile by the profile query parameter.
 */
public abstract class AbstractRestrictedCDSClientServerResource extends AbstractRestrictedCDSServerResource {

    protected abstract Optional<Integer> getForcedAudioTrackId() throws HttpResponseCodeException;

    protected abstract Optional<Integer> getStartSecond() throws HttpResponseCodeException;

    /**
     * A missing or unknown profile gives 400. The client's host info carries the URL parameters,
     * so URLs generated for it (e.g. in manifests) are delivered the same way.
     */
    protected Client getClient(Map<String, String> requestHeaders) throws HttpResponseCodeException {
        String profileId = getRequestQueryParam(CDSUrlParameters.PROFILE_PARAM);
        Profile profile = ObjectValidator.isEmpty(profileId) ? null : ProfileManager.getProfileById(profileId);
        if (profile == null) {
            log.debug(String.format("Unknown profile '%s', sending back 400", profileId));
            throw new HttpResponseCodeException(HttpStatus.SC_BAD_REQUEST);
        }
        String ipAddress = getRequest().getClientInfo().getAddress();
        String clientId = getClientValue(requestHeaders, X_ZENSARIA_CLIENTID_HEADER, CDSUrlParameters.CLIENT_ID_PARAM);
        String clientName = getClientValue(requestHeaders, X_ZENSARIA_CLIENTNAME_HEADER,
                CDSUrlParameters.CLIENT_NAME_PARAM);
        CDSUrlParameters urlParameters = buildCDSUrlParameters(false, profileId, getForcedAudioTrackId().orElse(null),
                clientName, clientId, getStartSecond().orElse(null));
        return new Client(clientId != null ? clientId : ipAddress, ipAddress, profile,
                getHostInfo(true).withUrlParameters(urlParameters), clientName != null ? clientName : ipAddress,
                getUser());
    }

    private String getClientValue(Map<String, String> requestHeaders, String headerName, String paramName) {
        String value = getHeaderStringValue(headerName, requestHeaders);
        return ObjectValidator.isNotEmpty(value) ? value : getRequestQueryParam(paramName);
    }
}
