package org.zensaria.library.online.metadata;

/**
 * Content kept in the online cache: parsed feeds, web resources and single URL items.
 */
public interface OnlineCachable {
}
