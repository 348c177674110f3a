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

    /**
     * Entities are the same when they have the same class and id (the services match stored and
     * submitted lists with contains); an entity without an id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass() || id == null) {
            return false;
        }
        return id.equals(((PersistedEntity) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
