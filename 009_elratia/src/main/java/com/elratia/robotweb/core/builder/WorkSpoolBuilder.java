/*
 * Declares the spooled file lookups on one system for the work spool widget. They cover a paged
 * list, optionally of archived files, the attributes and content of one spooled file, and an agent
 * job execution log. A spooled file is located by its job triple (job name, user name, job number)
 * plus its file name and spool number.
 */
package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.GenericIndexResponse;
import com.elratia.robotweb.core.response.SpoolFileAttributeResponse;
import com.elratia.robotweb.core.response.SpooledFileResponse;
import com.elratia.robotweb.core.response.WorkSpoolResponse;
import com.elratia.robotweb.core.security.ForbiddenException;

/**
 * This interface is used to call the Builder for the Work Spool widget.
 */
public interface WorkSpoolBuilder {

    public SpooledFileResponse constructSpooledFile(AuthenticatedUser authenticatedUser, long systemId, String jobName, String userName, String jobNumber, String fileName, int spoolNumber) throws ActionFailedException;

    public GenericIndexResponse<WorkSpoolResponse> construct(AuthenticatedUser authenticatedUser, PagingRequest pagingRequest, long systemId, boolean isArchived) throws ActionFailedException,
            ForbiddenException;

    public SpooledFileResponse constructAgentJobExecutionLog(AuthenticatedUser authenticatedUser, long systemId, String jobName, String userName, String jobNumber) throws ActionFailedException;

    /**
     * Takes the same identifying values as constructSpooledFile, but in a different order: file
     * name and spool number come before the job triple.
     */
    public SpoolFileAttributeResponse constructAttributes(AuthenticatedUser authenticatedUser, long systemId, String fileName, int spoolNumber, String jobName, String userName, String jobNumber)
            throws ActionFailedException, ForbiddenException;
}
