package com.elratia.robotweb.core.request;

/**
 * A request about one defined IBM i system, by its id.
 */
public class DefinedISeriesRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
