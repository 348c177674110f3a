package org.zensaria.upnp.service.contentdirectory.rest.representation;

import java.util.List;

/**
 * Result of a browse: the objects of the requested page and the counts the engine reports.
 */
public class BrowseContentDirectoryRepresentation {

    private List<DirectoryObjectRepresentation> objects;
    private int returnedSize;
    private int totalMatched;

    public List<DirectoryObjectRepresentation> getObjects() {
        return objects;
    }

    public void setObjects(List<DirectoryObjectRepresentation> objects) {
        this.objects = objects;
    }

    public int getReturnedSize() {
        return returnedSize;
    }

    public void setReturnedSize(int returnedSize) {
        this.returnedSize = returnedSize;
    }

    public int getTotalMatched() {
        return totalMatched;
    }

    public void setTotalMatched(int totalMatched) {
        this.totalMatched = totalMatched;
    }

}
