/*
 * Contract for saving the system settings carried by one SystemSettingRequest.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.request.SystemSettingRequest;
import com.elratia.robotweb.core.response.SystemSettingResponse;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface SystemSettingDirector {

	/**
	 * Answers with a SystemSettingResponse or throws a data, resource or NoSuchAlgorithmException
	 * failure.
	 */
	public SystemSettingResponse save(SystemSettingRequest request)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

}
