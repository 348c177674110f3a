package org.zensaria.restlet;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.Resource;
import org.restlet.service.StatusService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends errors of the REST applications back as a ResultRepresentation: an AbstractRestfulException
 * thrown by a resource gives its own HTTP status and result code, a FileNotFoundException 404, anything
 * else its HTTP status.
 */
public class ZensariaStatusService extends StatusService {

    private static final Logger log = LoggerFactory.getLogger(ZensariaStatusService.class);

    @Override
    public Status toStatus(Throwable throwable, Resource resource) {
        AbstractRestfulException restfulException = findRestfulException(throwable);
        if (restfulException != null) {
            return new Status(restfulException.getStatus(), restfulException);
        }
        Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
        if (cause instanceof FileNotFoundException) {
            return new Status(Status.CLIENT_ERROR_NOT_FOUND, cause, cause.getMessage());
        }
        log.warn("REST request failed: " + throwable.getMessage(), throwable);
        return super.toStatus(throwable, resource);
    }

    @Override
    public Representation toRepresentation(Status status, Resource resource) {
        AbstractRestfulException restfulException = findRestfulException(status.getThrowable());
        ResultRepresentation result = restfulException != null ? restfulException.toResultRepresentation()
                : new ResultRepresentation(status.getCode(), status.getDescription(), null);
        try {
            return resource.toRepresentation(result);
        } catch (IOException e) {
            log.warn("Cannot convert the error result", e);
            return super.toRepresentation(status, resource);
        }
    }

    private AbstractRestfulException findRestfulException(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof AbstractRestfulException) {
                return (AbstractRestfulException) t;
            }
        }
        return null;
    }
}
