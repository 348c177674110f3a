package org.zensaria.library.entities;

/**
 * Anything that can show a cover image stored in the cover_image table.
 */
public interface CoverImageEntity {

    Long getThumbnailId();
}
