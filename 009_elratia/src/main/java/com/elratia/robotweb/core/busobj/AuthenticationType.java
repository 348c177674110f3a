/*
 * Maps each authentication type to the integer code stored for it, and maps stored codes back. The
 * static map is built from values() after the constants exist. persistanceCodeToEnum looks a
 * stored code up in it and throws IllegalStateException when no constant has that code, for
 * example 2.
 */
package com.elratia.robotweb.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.robotweb.core.PersistableEnum;
import com.elratia.robotweb.core.PersistanceCodeToEnumMap;

public enum AuthenticationType implements PersistableEnum<Integer>
{
    ISERIES_AUTHENTICATION(0), LDAP_AUTHENTICATION(1);

    private int persistanceCode;
    private static PersistanceCodeToEnumMap<Integer, AuthenticationType> map = new PersistanceCodeToEnumMap<Integer, AuthenticationType>(values());

    private AuthenticationType(int persistanceCode)
    {
	this.persistanceCode = persistanceCode;
    }

    @Override
    public Integer persistanceCode()
    {
	return persistanceCode;
    }

    public static AuthenticationType persistanceCodeToEnum(int persistanceCode)
    {
	AuthenticationType e = map.get(persistanceCode);

	if (e == null)
	{
	    String errorText = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", map.getEnumName(), persistanceCode);
	    throw new IllegalStateException(errorText);
	}

	return e;
    }
}
