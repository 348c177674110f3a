/*
 * Declares the data lookups for active jobs on one system. Each lookup takes the authenticated
 * user and a system id, and each may throw any Exception. A single job is named by the triple of
 * job name, user name and job number, which the attribute, job log and QHST lookups share.
 */
package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.ActiveJobAttributeResponse;
import com.elratia.robotweb.core.response.ActiveJobLogResponse;
import com.elratia.robotweb.core.response.ActiveJobQHSTResponse;
import com.elratia.robotweb.core.response.ActiveJobResponse;
import com.elratia.robotweb.core.response.GenericIndexResponse;

/**
 * This interface is used to call the Builder related to the Active Jobs.
 */
public interface ActiveJobBuilder {

	/* Filter codes for construct() */
	int RBTSLEEPER = 1;
	int CURRENT_USER = 2;
	int NO_FILTER = 3;
	
	public ActiveJobAttributeResponse getAttributes(AuthenticatedUser authenticatedUser, long systemId, String jobName, String userName, String jobNumber) throws Exception;

	public GenericIndexResponse<ActiveJobLogResponse> getJobLog(AuthenticatedUser authenticatedUser, long systemId, String jobName, String userName, String jobNumber, int startIndex, int pageSize) throws Exception;

	/**
	 * filterCode takes one of the constants declared above. Unlike the per-job lookups, this list
	 * gets its paging from a PagingRequest rather than from startIndex and pageSize.
	 */
	public GenericIndexResponse<ActiveJobResponse> construct(AuthenticatedUser authenticatedUser, PagingRequest pagingRequest, long systemId, int filterCode) throws Exception;

	public GenericIndexResponse<ActiveJobQHSTResponse> getQHST(AuthenticatedUser authenticatedUser, long systemId, String jobName, String userName, String jobNumber, int startIndex, int pageSize) throws Exception;
}
