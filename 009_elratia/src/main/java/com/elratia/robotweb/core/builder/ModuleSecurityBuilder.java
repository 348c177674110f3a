package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.response.ModuleSecurityResponse;

/**
 * This interface is used to call the Builder for the ModuleSecurity.
 */
public interface ModuleSecurityBuilder
{
    /**
     * Returns an array of module security responses for this user.
     */
    public ModuleSecurityResponse[] construct(AuthenticatedUser authenticatedUser);
}
