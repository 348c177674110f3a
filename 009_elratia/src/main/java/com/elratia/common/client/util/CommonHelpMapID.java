package com.elratia.common.client.util;

/**
 * The id of a topic in the common help set.
 */
public class CommonHelpMapID {
    private final String mapID;

    public CommonHelpMapID(String mapID) {
        this.mapID = mapID;
    }

    public String getMapID() {
        return mapID;
    }
}
