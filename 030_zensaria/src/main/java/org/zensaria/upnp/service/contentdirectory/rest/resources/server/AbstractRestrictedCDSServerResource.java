package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.Optional;

import org.restlet.representation.Representation;
import org.zensaria.SystemProperties;
import org.zensaria.library.entities.User;
import org.zensaria.library.service.UserService;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.restlet.HttpCodeException;

/**
 * CDS resource that needs a logged-in user: the token from /cds/login is sent as the "token" query
 * parameter or the X-Zensaria-Token header. With -Dzensaria.cdsAnonymousAccess=true no token is
 * needed and the default user browses.
 */
public abstract class AbstractRestrictedCDSServerResource extends AbstractCDSServerResource {

    public static final String TOKEN_PARAM = "token";
    protected static final String X_ZENSARIA_TOKEN_HEADER = "X-Zensaria-Token";

    @Override
    protected Representation doConditionalHandle() {
        // the FREE edition is refused as a whole further up, before any login matters
        if (LicensingManager.getInstance().isProVersion() && !isAnonymousAccessEnabled()
                && !getUserName().isPresent()) {
            throw new HttpCodeException(401);
        }
        return super.doConditionalHandle();
    }

    private boolean isAnonymousAccessEnabled() {
        return SystemProperties.getBooleanProperty(SystemProperties.CDS_ENABLE_ANONYMOUS_ACCESS, false);
    }

    private Optional<String> getUserName() {
        String token = getRequestQueryParam(TOKEN_PARAM);
        if (token == null) {
            token = getRequest().getHeaders().getFirstValue(X_ZENSARIA_TOKEN_HEADER, true);
        }
        return LoginServerResource.getUserNameForToken(token);
    }

    /**
     * The logged-in user; empty for anonymous access (the default user).
     */
    protected Optional<User> getUser() {
        return getUserName().flatMap(UserService::getUserByName);
    }
}
