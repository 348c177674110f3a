/*
 * Pairs a UserProfile with a DefinedISeries so the two can be passed and bound together. Each
 * constructor fills any side it is not given with a new empty object. The id accessors read and
 * write the ids straight through to the held objects, so they work without a null check unless
 * null is passed in explicitly.
 */
package com.elratia.robotweb.core.busobj;

public class Credential
{
    private UserProfile userProfile;
    private DefinedISeries definedISeries;

    public Credential()
    {
	setUserProfile(new UserProfile());
	setDefinedISeries(new DefinedISeries());
    }

    public Credential(UserProfile userProfile)
    {
	setUserProfile(userProfile);
	setDefinedISeries(new DefinedISeries());
    }

    public Credential(DefinedISeries definedISeries)
    {
	setUserProfile(new UserProfile());
	setDefinedISeries(definedISeries);
    }

    public Credential(UserProfile userProfile, DefinedISeries definedISeries)
    {
	setUserProfile(userProfile);
	setDefinedISeries(definedISeries);
    }

    public long getUserProfileId()
    {
	return userProfile.getId();
    }

    public void setUserProfileId(long userProfileId)
    {
	userProfile.setId(userProfileId);
    }

    public long getDefinedISeriesId()
    {
	return definedISeries.getOid();
    }

    /**
     * Writes the oid of the held DefinedISeries, not a separate field, so replacing that object
     * later discards this id.
     */
    public void setDefinedISeriesId(long definedISeriesId)
    {
	definedISeries.setOid(definedISeriesId);
    }

    public UserProfile getUserProfile()
    {
	return userProfile;
    }

    public void setUserProfile(UserProfile userProfile)
    {
	this.userProfile = userProfile;
    }

    public DefinedISeries getDefinedISeries()
    {
	return definedISeries;
    }

    public void setDefinedISeries(DefinedISeries definedISeries)
    {
	this.definedISeries = definedISeries;
    }
}
