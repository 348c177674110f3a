package com.elratia.common.core.access;

/**
 * Base of the named managers held in the ManagerRegistry.
 */
public abstract class AbstractManager implements IAbstractManager {
    private String name;

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
