package org.zensaria.db.entities;

/**
 * An entity stored in the database, identified by its id.
 */
public abstract class PersistedEntity {

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
