/*
 * Declares the lookups behind the output queue robot views: a paged, sortable, searchable library
 * list, the filter options for a system, and the robots for one output queue within a library.
 */
package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.response.GenericIndexResponse;
import com.elratia.robotweb.core.response.LibraryResponse;
import com.elratia.robotweb.core.response.OutputQueueFiltersRobotResponse;
import com.elratia.robotweb.core.response.OutputQueuesRobotResponse;
import com.elratia.robotweb.core.security.UnauthorizedException;

/**
 * This interface is used to call the Builder for the Output Queue Robots.
 */
public interface OutputQueueRobotBuilder {

    public GenericIndexResponse<LibraryResponse> constructLibraryList(AuthenticatedUser authenticatedUser, int startIndex, int pageSize, int sort, String sortField, String searchCriteria) throws ActionFailedException;

    /**
     * Here systemId is an int, while construct takes a long.
     */
    public OutputQueueFiltersRobotResponse constructFilters(AuthenticatedUser authenticatedUser, int systemId);

    /**
     * The queue is named by outputQueue together with library. Callers must handle both
     * ActionFailedException and UnauthorizedException.
     */
    public OutputQueuesRobotResponse construct(AuthenticatedUser authenticatedUser, long systemId, String outputQueue, String library) throws ActionFailedException, UnauthorizedException;
}
