package org.zensaria.restlet;

import java.util.Arrays;
import java.util.List;

import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.zensaria.licensing.LicensingManager;

/**
 * REST resource whose methods (all of them unless a subclass names fewer) are offered by the PRO
 * edition only. The FREE edition gets 403 Forbidden.
 */
public abstract class AbstractProEditionServerResource extends AbstractServerResource {

    private static final List<Method> ALL_METHODS = Arrays.asList(Method.GET, Method.HEAD, Method.POST, Method.PUT,
            Method.DELETE, Method.OPTIONS);

    public static final int PRO_EDITION_REQUIRED = 403;

    protected List<Method> getRestrictedMethods() {
        return ALL_METHODS;
    }

    @Override
    protected Representation doConditionalHandle() {
        if (getRestrictedMethods().contains(getMethod()) && !LicensingManager.getInstance().isProVersion()) {
            log.debug(String.format("%s %s is only available in the PRO edition", getMethod(),
                    getReference().getPath()));
            throw new HttpCodeException(PRO_EDITION_REQUIRED, "Only available in the PRO edition", null);
        }
        return super.doConditionalHandle();
    }
}
