package org.zensaria.library.dao;

import org.zensaria.util.StringUtils;

/**
 * DAO base for items listed by a sort name (titles and names without a leading article).
 */
public abstract class AbstractSortableItemDao extends AbstractAccessibleDao {

    /**
     * Leading articles and quotes are dropped and the rest is lower-cased, so "The Wall" sorts as
     * "wall". A null name gives null.
     */
    protected String createSortName(String name) {
        if (name == null) {
            return null;
        }
        return StringUtils.localeSafeToLowercase(StringUtils.removeArticles(name.trim()));
    }
}
