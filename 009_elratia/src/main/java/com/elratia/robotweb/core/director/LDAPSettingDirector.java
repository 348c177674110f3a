/*
 * Contract for saving the LDAP settings described by one LDAPSettingRequest.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.request.LDAPSettingRequest;
import com.elratia.robotweb.core.response.LDAPSettingResponse;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface LDAPSettingDirector {

    /**
     * Can throw NoSuchAlgorithmException as well as the data and resource errors, so callers must
     * handle all three.
     */
    public LDAPSettingResponse save(LDAPSettingRequest request)
            throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

}
