package com.elratia.common.core.busobj;

/**
 * The short form of a business object in lists: its name and description.
 */
public class Proxy extends CommonVersionedObject {
    private static final long serialVersionUID = 1L;
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
