package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;

import javax.servlet.http.HttpServletResponse;

/**
 * This interface is used to call the Builder for the Log Download.
 */
public interface LogDownloadBuilder {
    /**
     * Writes its output to httpResponse and returns nothing.
     */
    public void construct(HttpServletResponse httpResponse) throws ActionFailedException;
}
