/*
 * Contract for saving and deleting DefinedISeries records, singly or as a batch; unlike several
 * other directors, its methods take no AuthenticatedUser.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.request.DefinedISeriesRequest;
import com.elratia.robotweb.core.response.DefinedISeriesIndexResponse;
import com.elratia.robotweb.core.response.DefinedISeriesResponse;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface DefinedISeriesDirector {

	public DefinedISeriesResponse save(DefinedISeriesRequest addRequest)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

	/**
	 * Removes one record by its oid and reports the outcome as a DefinedISeriesResponse.
	 */
	public DefinedISeriesResponse delete(long oid)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

	/**
	 * Batch form of delete, which takes requests rather than oids and answers with one index
	 * response.
	 */
	public DefinedISeriesIndexResponse deleteList(DefinedISeriesRequest[] requests)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;
}
