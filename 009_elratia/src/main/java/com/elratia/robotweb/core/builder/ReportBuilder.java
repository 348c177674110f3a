/*
 * Declares the report lookups for the reports index and widget. One gives a paged list driven by a
 * PagingRequest, and the other fetches a single report by its id. Both act for the authenticated
 * user.
 */
package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.GenericIndexResponse;
import com.elratia.robotweb.core.response.ReportResponse;

/**
 * This interface is used to call the Builder for the Reports index & widget.
 */
public interface ReportBuilder {

    public GenericIndexResponse<ReportResponse> constructList(AuthenticatedUser authenticatedUser, PagingRequest paging) throws ActionFailedException;

    public ReportResponse construct(AuthenticatedUser authenticatedUser, long reportId) throws ActionFailedException;
}
