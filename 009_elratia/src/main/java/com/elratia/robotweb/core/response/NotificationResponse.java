/*
 * Describes one notification about a defined system and, when relevant, a user profile, with one
 * of the STATUS_ codes. The constructor copies the id and alias it needs, so the business objects
 * are not kept.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.DefinedISeries;
import com.elratia.robotweb.core.busobj.UserProfile;

public class NotificationResponse
{
    /**
     * Status codes 0 to 9 describe failure and state conditions. STATUS_USER_CREDENTIALS_VALID is
     * set apart at 100.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_UNRESPONSIVE = 1;
    public static final int STATUS_SYSTEM_CREDENTIALS_INVALID = 2;
    public static final int STATUS_USER_CREDENTIALS_INVALID = 3;
    public static final int STATUS_SYSTEM_DISCONNECTED = 4;
    public static final int STATUS_RBTSYSLIB_NOT_AVAILABLE = 5;
    public static final int STATUS_TIMEOUT = 6;
    public static final int STATUS_UNKNOWN = 7;
    public static final int STATUS_CONTACT_ADMIN = 8;
    public static final int STATUS_UNKNOWN_IP_ADDRESS = 9;
    public static final int STATUS_USER_CREDENTIALS_VALID = 100;

    private long definedISeriesOId;
    private String definedISeriesAlias;

    private long userProfileId;

    /**
     * Holds one of the STATUS_ constants, though the setter accepts any int.
     */
    private int statusCode;

    private String userProfileName;


    /**
     * Uses the userProfileId argument rather than an id taken from userProfile. When that id is 0,
     * userProfile is never read and may be null, and the name becomes an empty string. Any other
     * id requires a non-null userProfile.
     */
    public NotificationResponse(DefinedISeries definedISeries,
                                long userProfileId,
                                UserProfile userProfile,
                                int statusCode)
    {
        this.definedISeriesOId = definedISeries.getOid();
        this.definedISeriesAlias = definedISeries.getAlias();
        this.userProfileId = userProfileId;
        if(userProfileId != 0)
        {
            this.userProfileName = userProfile.getName();
        }
        else
        {
            this.userProfileName = "";
        }
        this.statusCode = statusCode;
    }

    public long getDefinedISeriesOId()
    {
        return definedISeriesOId;
    }

    public void setDefinedISeriesOId(long definedISeriesOId)
    {
        this.definedISeriesOId = definedISeriesOId;
    }

    public String getDefinedISeriesAlias()
    {
        return definedISeriesAlias;
    }

    public void setDefinedISeriesAlias(String definedISeriesAlias)
    {
        this.definedISeriesAlias = definedISeriesAlias;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public long getUserProfileId()
    {
        return userProfileId;
    }

    public void setUserProfileId(long userProfileId)
    {
        this.userProfileId = userProfileId;
    }

    public String getUserProfileName()
    {
        return userProfileName;
    }

    public void setUserProfileName(String userProfileName)
    {
        this.userProfileName = userProfileName;
    }
}
