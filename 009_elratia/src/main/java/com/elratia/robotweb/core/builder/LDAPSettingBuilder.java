package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.response.LDAPSettingResponse;

/**
 * This interface is used to call the Builder for the LDAP settings.
 */
public interface LDAPSettingBuilder {
    /**
     * Takes no user and returns the LDAP settings response.
     */
    public LDAPSettingResponse construct();
}
