package com.elratia.robotweb.core;

import com.elratia.common.client.util.AboutInfo;
import com.elratia.common.client.util.AboutInfoList;

import java.util.ArrayList;

/**
 * This class contains the About Information list.
 * This holds the About Information in a list and getter is for accessing the list. 
 */
public class AboutInformation {

    /**
     * The list starts empty and is filled only by the constructor.
     */
    ArrayList<AboutInfo> list = new ArrayList<AboutInfo> ();
    /**
     * Returns the internal list itself, so callers that change it change this object.
     */
    public ArrayList<AboutInfo> getList() { return this.list; }

    public AboutInformation(AboutInfoList infoList)
    {
        // Copies every entry in index order into this object's own list.
        int infoSize = infoList.size();
        for(int j=0; j<infoSize; j++)
        {
            this.list.add(infoList.get(j));
        }
    }
}
