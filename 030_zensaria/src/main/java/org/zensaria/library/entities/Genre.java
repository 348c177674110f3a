package org.zensaria.library.entities;

import org.zensaria.db.entities.PersistedEntity;

public class Genre extends PersistedEntity {

    private String name;

    public Genre(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Genre [name=" + name + "]";
    }
}
