package org.zensaria.library.dao;

public abstract class AbstractSortableItemDao {
}
