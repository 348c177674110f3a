/*
 * Serializable holder for an array of DefinedISeriesStatus entries. The array is stored and
 * returned as given, not copied, so a change made through either side is seen by the other.
 */
package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

public class DefinedISeriesList implements Serializable
{

    private static final long serialVersionUID = -2166541818585801192L;

    private DefinedISeriesStatus[] definedISeriesStatuses;

    public DefinedISeriesList(DefinedISeriesStatus[] definedISeriesStatuses)
    {
	setDefinedISeriesStatuses(definedISeriesStatuses);
    }

    public DefinedISeriesStatus[] getDefinedISeriesStatuses()
    {
	return definedISeriesStatuses;
    }

    public void setDefinedISeriesStatuses(DefinedISeriesStatus[] definedISeriesStatuses)
    {
	this.definedISeriesStatuses = definedISeriesStatuses;
    }

}
