/*
 * Pairs one DefinedISeries with the ids of the user profiles recorded against it. The id list
 * starts empty. addUserProfileId appends to whatever list is currently held, and
 * setValidUserProfileList replaces that list.
 */
package com.elratia.robotweb.core.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefinedISeriesStatus implements Serializable
{

    private static final long serialVersionUID = 7790661354995305245L;

    private DefinedISeries validDefinedISeries;
    private List<Long> validUserProfileList = new ArrayList<Long>();

    public DefinedISeries getValidDefinedISeries()
    {
	return validDefinedISeries;
    }

    public void setValidDefinedISeries(DefinedISeries validDefinedISeries)
    {
	this.validDefinedISeries = validDefinedISeries;
    }

    public List<Long> getValidUserProfileList()
    {
	return validUserProfileList;
    }

    public void setValidUserProfileList(List<Long> validUserProfileList)
    {
	this.validUserProfileList = validUserProfileList;
    }

    public void addUserProfileId(Long validUserProfileId)
    {
	this.validUserProfileList.add(validUserProfileId);
    }

}
