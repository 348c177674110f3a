package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.User;

public interface ImageDAO extends GenericDAO<Image> {

    long create(Image newInstance) throws InvalidArgumentException, PersistenceException;

    void delete(Long id) throws PersistenceException;

    Image read(Long id) throws PersistenceException;

    void update(Image transientObject) throws InvalidArgumentException, PersistenceException;

    List<Image> retrieveImagesForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesForFolderCount(Long folderId, Optional<User> user);

    List<Image> retrieveImagesForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesForPlaylistCount(Long playlistId, Optional<User> user);

    List<Integer> retrieveImagesCreationYears(Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesCreationYearsCount(Optional<User> user);

    List<Image> retrieveImagesForYear(Integer year, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesForYearCount(Integer year, Optional<User> user);

    List<Integer> retrieveImagesCreationMonths(Integer year, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesCreationMonthsCount(Integer year, Optional<User> user);

    List<Image> retrieveImagesForMonthOfYear(Integer month, Integer year, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveImagesForMonthOfYearCount(Integer month, Integer year, Optional<User> user);

    List<Image> retrieveAllImages(Optional<User> user, int startingIndex, int requestedCount);

    int retrieveAllImagesCount(Optional<User> user);
}
