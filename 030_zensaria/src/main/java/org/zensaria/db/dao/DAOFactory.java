package org.zensaria.db.dao;

import org.zensaria.library.dao.CoverImageDAO;
import org.zensaria.library.dao.CoverImageDAOImpl;
import org.zensaria.library.dao.FolderDAO;
import org.zensaria.library.dao.FolderDAOImpl;
import org.zensaria.library.dao.GenreDAO;
import org.zensaria.library.dao.GenreDAOImpl;
import org.zensaria.library.dao.ImageDAO;
import org.zensaria.library.dao.ImageDAOImpl;
import org.zensaria.library.dao.MediaItemDAO;
import org.zensaria.library.dao.MediaItemDAOImpl;
import org.zensaria.library.dao.MetadataDescriptorDAO;
import org.zensaria.library.dao.MetadataDescriptorDAOImpl;
import org.zensaria.library.dao.MetadataExtractorConfigDAO;
import org.zensaria.library.dao.MetadataExtractorConfigDAOImpl;
import org.zensaria.library.dao.MusicAlbumDAO;
import org.zensaria.library.dao.MusicAlbumDAOImpl;
import org.zensaria.library.dao.MusicTrackDAO;
import org.zensaria.library.dao.MusicTrackDAOImpl;
import org.zensaria.library.dao.OnlineRepositoryDAO;
import org.zensaria.library.dao.OnlineRepositoryDAOImpl;
import org.zensaria.library.dao.PersonDAO;
import org.zensaria.library.dao.PersonDAOImpl;
import org.zensaria.library.dao.PlaylistDAO;
import org.zensaria.library.dao.PlaylistDAOImpl;
import org.zensaria.library.dao.RepositoryDAO;
import org.zensaria.library.dao.RepositoryDAOImpl;
import org.zensaria.library.dao.SeriesDAO;
import org.zensaria.library.dao.SeriesDAOImpl;
import org.zensaria.library.dao.UserDAO;
import org.zensaria.library.dao.UserDAOImpl;
import org.zensaria.library.dao.VideoDAO;
import org.zensaria.library.dao.VideoDAOImpl;

/**
 * Hands out the one instance of each DAO.
 */
public class DAOFactory {

    private static final CoverImageDAO coverImageDAO = new CoverImageDAOImpl();
    private static final DBLogDAO dbLogDAO = new DBLogDAOImpl();
    private static final FolderDAO folderDAO = new FolderDAOImpl();
    private static final GenreDAO genreDAO = new GenreDAOImpl();
    private static final ImageDAO imageDAO = new ImageDAOImpl();
    private static final MediaItemDAO mediaItemDAO = new MediaItemDAOImpl();
    private static final MetadataDescriptorDAO metadataDescriptorDAO = new MetadataDescriptorDAOImpl();
    private static final MetadataExtractorConfigDAO metadataExtractorConfigDAO = new MetadataExtractorConfigDAOImpl();
    private static final MusicAlbumDAO musicAlbumDAO = new MusicAlbumDAOImpl();
    private static final MusicTrackDAO musicTrackDAO = new MusicTrackDAOImpl();
    private static final OnlineRepositoryDAO onlineRepositoryDAO = new OnlineRepositoryDAOImpl();
    private static final PersonDAO personDAO = new PersonDAOImpl();
    private static final PlaylistDAO playlistDAO = new PlaylistDAOImpl();
    private static final RepositoryDAO repositoryDAO = new RepositoryDAOImpl();
    private static final SeriesDAO seriesDAO = new SeriesDAOImpl();
    private static final UserDAO userDAO = new UserDAOImpl();
    private static final VideoDAO videoDAO = new VideoDAOImpl();

    public static CoverImageDAO getCoverImageDAO() {
        return coverImageDAO;
    }

    public static DBLogDAO getDBLogDAO() {
        return dbLogDAO;
    }

    public static FolderDAO getFolderDAO() {
        return folderDAO;
    }

    public static GenreDAO getGenreDAO() {
        return genreDAO;
    }

    public static ImageDAO getImageDAO() {
        return imageDAO;
    }

    public static MediaItemDAO getMediaItemDAO() {
        return mediaItemDAO;
    }

    public static MetadataDescriptorDAO getMetadataDescriptorDAO() {
        return metadataDescriptorDAO;
    }

    public static MetadataExtractorConfigDAO getMetadataExtractorConfigDAO() {
        return metadataExtractorConfigDAO;
    }

    public static MusicAlbumDAO getMusicAlbumDAO() {
        return musicAlbumDAO;
    }

    public static MusicTrackDAO getMusicTrackDAO() {
        return musicTrackDAO;
    }

    public static OnlineRepositoryDAO getOnlineRepositoryDAO() {
        return onlineRepositoryDAO;
    }

    public static PersonDAO getPersonDAO() {
        return personDAO;
    }

    public static PlaylistDAO getPlaylistDAO() {
        return playlistDAO;
    }

    public static RepositoryDAO getRepositoryDAO() {
        return repositoryDAO;
    }

    public static SeriesDAO getSeriesDAO() {
        return seriesDAO;
    }

    public static UserDAO getUserDAO() {
        return userDAO;
    }

    public static VideoDAO getVideoDAO() {
        return videoDAO;
    }
}
