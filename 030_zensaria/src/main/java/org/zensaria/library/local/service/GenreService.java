/*
 * Keeps the genres linked to a media item in step with a set of names, and deletes genres that no
 * longer have any media items. An update compares the names with the item's current genres in two
 * ways. Names to add are resolved to an existing genre, or a newly created one, before they are
 * linked. Genres to unlink are each checked by removeGenre and deleted only when their item count
 * reaches zero. Listing and counting pass the configured series filter flag through to the DAO.
 */
package org.zensaria.library.local.service;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Genre;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.service.Service;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenreService implements Service {

    private static final Logger log = LoggerFactory.getLogger(GenreService.class);

    public static void removeGenresForMediaItem(Long mediaItemId) {
        // The genres are read before the links are dropped, because afterwards this lookup would
        // no longer find them and their orphan check could not run.
        List<Genre> itemGenres = getGenresForMediaItem(mediaItemId);

        DAOFactory.getGenreDAO().removeMediaItemFromGenre(mediaItemId);

        // Each former genre is deleted only if no media item still uses it.
        itemGenres.forEach(g -> removeGenre(g.getId()));
    }

    public static Genre getGenre(Long genreId) {
        if (genreId != null) {
            return DAOFactory.getGenreDAO().read(genreId);
        }

        return null;
    }

    public static List<Genre> getGenresForMediaItem(Long mediaItemId) {
        return DAOFactory.getGenreDAO().getGenresForMediaItem(mediaItemId);
    }

    public static List<Genre> getListOfGenres(MediaFileType fileType, int startingIndex, int requestedCount) {
        return DAOFactory.getGenreDAO().retrieveGenres(fileType, startingIndex, requestedCount, Configuration.isBrowseFilterOutSeries());
    }

    public static int getNumberOfGenres(MediaFileType fileType) {
        return DAOFactory.getGenreDAO().getGenreCount(fileType, Configuration.isBrowseFilterOutSeries());
    }

    /**
     * genreNames must not be null, since it is streamed directly. Matching ignores case: with
     * existing genre Rock and names {rock, Jazz}, nothing is removed, Jazz is added and Rock stays
     * linked.
     */
    public static void updateGenresForMediaItem(Long mediaItemId, Set<String> genreNames) {
        List<Genre> existingItemGenres = DAOFactory.getGenreDAO().getGenresForMediaItem(mediaItemId);

        List<String> normalisedGenreNames = genreNames.stream().map(StringUtils::localeSafeToLowercase).collect(Collectors.toList());

        // all genres for mediaItem that are not contained in genres list for update -> to be removed
        List<Genre> removedGenres = existingItemGenres.stream()
                .filter(g -> !normalisedGenreNames.contains(StringUtils.localeSafeToLowercase(g.getName())))
                .collect(Collectors.toList());
        // all genres in genres list for update that are not present for mediaItem -> to be added
        List<String> newGenreNames =
                genreNames.stream()
                        .filter(gn -> existingItemGenres.stream()
                                .noneMatch(eg -> eg.getName()
                                        .equalsIgnoreCase(gn)))
                        .collect(Collectors.toList());

        // New links are added before stale ones are removed, and a name that yields no id is
        // skipped without a link.
        newGenreNames.forEach(genreName -> {
            Long genreId = findOrCreateGenre(genreName);

            if (genreId != null) {
                DAOFactory.getGenreDAO().addGenreItem(mediaItemId, genreId);
            }
        });
        removedGenres.forEach(genre -> {
            // The link is removed first so that removeGenre sees the reduced item count and can
            // delete a genre left with none.
            DAOFactory.getGenreDAO().removeGenreFromMediaItem(mediaItemId, genre.getId());
            removeGenre(genre.getId());
        });
    }

    private static Long findOrCreateGenre(String genreName) {
        // A name that ObjectValidator reports as empty gives null, which the caller treats as
        // nothing to link.
        if (ObjectValidator.isNotEmpty(genreName)) {
            Genre genre = DAOFactory.getGenreDAO().findGenreByName(genreName);
            if (genre == null) {
                log.debug(String.format("Genre %s not found, creating a new one", genreName));
                genre = new Genre(genreName);
                return DAOFactory.getGenreDAO().create(genre);
            } else {
                log.debug(String.format("Genre %s found", genreName));
                return genre.getId();
            }
        }

        return null;
    }

    private static void removeGenre(Long genreId) {
        if (genreId != null) {
            int numberOfItems = DAOFactory.getGenreDAO().getNumberOfMediaItems(genreId);
            if (numberOfItems == 0) {
                DAOFactory.getGenreDAO().delete(genreId);
            }
        }
    }

}
