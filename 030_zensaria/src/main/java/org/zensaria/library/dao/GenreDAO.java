/*
 * Declares genre persistence on top of the generic DAO: lookup by name, linking and unlinking
 * genres and media items, and paged genre listings filtered by file type, with a matching count so
 * callers can page and know the total.
 */
package org.zensaria.library.dao;

import java.util.List;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.library.entities.Genre;
import org.zensaria.library.metadata.MediaFileType;

public abstract interface GenreDAO extends GenericDAO<Genre> {
	public abstract Genre findGenreByName(String name);

	public abstract int getNumberOfMediaItems(Long genreId);

	public abstract void removeMediaItemFromGenre(Long mediaItemId);

	public abstract void removeGenreFromMediaItem(Long mediaItemId, Long genreId);

	public abstract void addGenreItem(Long mediaItemId, Long genreId);

	public abstract List<Genre> retrieveGenres(MediaFileType fileType, int startingIndex, int requestedCount, boolean filter);

	public abstract int getGenreCount(MediaFileType fileType, boolean filter);

	public abstract List<Genre> getGenresForMediaItem(Long mediaItemId);
}
