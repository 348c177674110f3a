/*
 * Represents one installed product as a code plus release-modification text, parsed from or
 * printed as "code:relmod".
 */
package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

public class InstalledProduct implements Serializable
{
    private static final long serialVersionUID = -1449515724314592147L;

    private String code;
    private String relmod;

    public InstalledProduct(String input)
    {
	String[] array = input.split(":");

	switch (array.length)
	{
	// Falls through to case 1, so two parts set relmod and then code: "A:1" gives code A and
	// relmod 1. One part sets only the code, and any other count leaves both null.
	case 2:
	    setRelmod(array[1]);
	case 1:
	    setCode(array[0]);
	    break;
	}
    }
    
    public InstalledProduct(com.elratia.common.core.busobj.InstalledProduct installedProduct)
    {
	setCode(installedProduct.getApplCode());
	setRelmod(installedProduct.getRelMod());
    }

    @Override
    public String toString()
    {
	// Prints "null" for an unset part, so a product parsed from "A" prints as "A:null".
	return getCode() + ":" + getRelmod();
    }

    public String getCode()
    {
	return code;
    }

    public void setCode(String code)
    {
	this.code = code;
    }

    public String getRelmod()
    {
	return relmod;
    }

    public void setRelmod(String relmod)
    {
	this.relmod = relmod;
    }
}
