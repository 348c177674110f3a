package org.zensaria.library.local.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataFile;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.service.Service;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageService implements Service {

    private static final Logger log = LoggerFactory.getLogger(ImageService.class);

    public static Image addImageToLibrary(ImageMetadata metadata, Repository repository) {
        if (metadata == null) {
            log.warn("Image cannot be added to the library because no metadata has been provided");
            return null;
        }
        log.debug(String.format("Adding image into database: %s", metadata.getTitle()));
        Tupple<Long, List<Tupple<Long, String>>> folderHierarchy = FolderService.createOrReadFolder(repository, metadata.getFilePath());
        Image image = buildImage(metadata, new File(metadata.getFilePath()).getName(), folderHierarchy.getValueA(), repository.getId());
        Long mediaItemId = DAOFactory.getImageDAO().create(image);
        image.setId(mediaItemId);
        createMetadataDescriptors(metadata, mediaItemId);
        SearchService.getInstance().makeImageSearchable(mediaItemId, image, repository, folderHierarchy);
        return image;
    }

    /**
     * Rebuilds the image from the new metadata, keeping its id, file name, folder and repository.
     */
    public static Image updateImageInLibrary(ImageMetadata metadata, Image image) {
        if (metadata == null) {
            log.warn("Image cannot be updated in the library because no metadata has been provided");
            return null;
        }
        log.debug(String.format("Updating image in database: %s", metadata.getTitle()));
        Image updatedImage = buildImage(metadata, image.getFileName(), image.getFolderId(), image.getRepositoryId());
        updatedImage.setId(image.getId());
        DAOFactory.getImageDAO().update(updatedImage);
        CoverImageService.removeCoverImage(image.getThumbnailId());
        DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(image.getId());
        createMetadataDescriptors(metadata, image.getId());
        SearchService.getInstance().makeImageSearchable(image.getId(), updatedImage, RepositoryService.getRepository(image.getRepositoryId()),
                FolderService.getFolderHierarchy(image.getFolderId()));
        return updatedImage;
    }

    public static void removeImageFromLibrary(Image image) {
        if (image == null) {
            log.warn("Image cannot be removed from the library because it cannot be found");
            return;
        }
        log.debug(String.format("Removing image from database: %s", image.getTitle()));
        PlaylistService.removeMediaItemFromPlaylists(image.getId());
        MediaService.cleanPlayHistory(image.getId());
        DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(image.getId());
        DAOFactory.getImageDAO().delete(image.getId());
        CoverImageService.removeCoverImage(image.getThumbnailId());
        FolderService.removeFolderAndItsParents(image.getFolderId(), SearchManager.getInstance().localIndexer());
        SearchService.getInstance().makeImageUnsearchable(image.getId(), image);
    }

    public static Image getImage(Long imageId) {
        return DAOFactory.getImageDAO().read(imageId);
    }

    private static Image buildImage(ImageMetadata metadata, String fileName, Long folderId, Long repositoryId) {
        Image image = new Image(metadata.getTitle(), metadata.getContainer(), fileName, metadata.getFilePath(), metadata.getFileSize(), folderId, repositoryId,
                metadata.getDate());
        image.setDescription(metadata.getDescription());
        image.setWidth(metadata.getWidth());
        image.setHeight(metadata.getHeight());
        image.setColorDepth(metadata.getColorDepth());
        image.setRotation(metadata.getExifRotation());
        image.setChromaSubsampling(metadata.getChromaSubsampling());
        image.setDirty(metadata.isDirty());
        image.setThumbnailId(createThumbnail(metadata));
        return image;
    }

    /**
     * The thumbnail is made from the image itself, turned upright by its EXIF rotation.
     */
    private static Long createThumbnail(ImageMetadata metadata) {
        try {
            byte[] bytes = Files.readAllBytes(new File(metadata.getFilePath()).toPath());
            return CoverImageService.createCoverImage(new ImageDescriptor(bytes), metadata.getExifRotation());
        } catch (IOException | OutOfMemoryError e) {
            log.debug(String.format("Cannot create thumbnail of image %s: %s", metadata.getFilePath(), e.getMessage()));
            return null;
        }
    }

    private static void createMetadataDescriptors(ImageMetadata metadata, Long mediaItemId) {
        for (MetadataFile metadataFile : metadata.getMetadataFiles()) {
            DAOFactory.getMetadataDescriptorDAO().create(
                    new MetadataDescriptor(metadataFile.getExtractorType(), mediaItemId, metadataFile.getLastUpdatedDate(), metadataFile.getIdentifier()));
        }
    }

    public static List<Image> getListOfImagesForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getImageDAO().retrieveImagesForPlaylist(playlistId, user, startingIndex, requestedCount);
    }

    public static int getNumberOfImagesForPlaylist(Long playlistId, Optional<User> user) {
        return DAOFactory.getImageDAO().retrieveImagesForPlaylistCount(playlistId, user);
    }

    public static List<Integer> getListOfImagesCreationYears(Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getImageDAO().retrieveImagesCreationYears(user, startingIndex, requestedCount);
    }

    public static int getNumberOfImagesCreationYears(Optional<User> user) {
        return DAOFactory.getImageDAO().retrieveImagesCreationYearsCount(user);
    }

    public static List<Integer> getListOfImagesCreationMonths(Integer year, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getImageDAO().retrieveImagesCreationMonths(year, user, startingIndex, requestedCount);
    }

    public static int getNumberOfImagesCreationMonths(Integer year, Optional<User> user) {
        return DAOFactory.getImageDAO().retrieveImagesCreationMonthsCount(year, user);
    }

    public static List<Image> getListOfImagesForMonthOfYear(Integer month, Integer year, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getImageDAO().retrieveImagesForMonthOfYear(month, year, user, startingIndex, requestedCount);
    }

    public static int getNumberOfImagesForMonthOfYear(Integer month, Integer year, Optional<User> user) {
        return DAOFactory.getImageDAO().retrieveImagesForMonthOfYearCount(month, year, user);
    }
}
