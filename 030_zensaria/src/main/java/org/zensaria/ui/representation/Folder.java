package org.zensaria.ui.representation;

/**
 * Folder of the server's file system, as listed when browsing for shared folders.
 */
public class Folder {

    private String name;
    private String path;
    private boolean hasChildren;

    public Folder() {
    }

    public Folder(String name, String path, boolean hasChildren) {
        this.name = name;
        this.path = path;
        this.hasChildren = hasChildren;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

}
