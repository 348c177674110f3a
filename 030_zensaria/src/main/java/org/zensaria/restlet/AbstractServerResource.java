package org.zensaria.restlet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.restlet.resource.ServerResource;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.service.contentdirectory.ContentDirectory;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Superclass of the REST resources: logging, the ContentDirectory and the plain success result.
 */
public abstract class AbstractServerResource extends ServerResource {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    protected ContentDirectory getCDS() {
        return Device.getInstance().getCDS();
    }

    protected ResultRepresentation responseOk() {
        return responseOk(ResultRepresentation.OK);
    }

    /**
     * A successful call (200) that carries a result code, e.g. the outcome of a check.
     */
    protected ResultRepresentation responseOk(int resultCode) {
        return new ResultRepresentation(resultCode, null, null);
    }

    /**
     * The first value of the query parameter, or null when absent.
     */
    protected String getRequestQueryParam(String name) {
        return getQuery().getFirstValue(name);
    }

    /**
     * An optional URL: null when empty, 503 when it is not a valid URL.
     */
    protected URL validateUrl(String url) {
        if (ObjectValidator.isEmpty(url)) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            log.debug(String.format("Invalid URL: %s", url));
            throw new ValidationException(503, Collections.singletonList(url));
        }
    }
}
