/*
 * Turns raw cover art into two stored JPEG thumbnails, and looks up or removes stored cover
 * images. prepareCoverImage fits the source within the HD bound, applying any rotation, then
 * shrinks that result to fit 160x160; createCoverImage stores both and returns the id. Conversion
 * failures are logged and give null rather than an exception.
 */
package org.zensaria.library.local.service;

import org.zensaria.SystemProperties;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.Person.RoleType;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.service.Service;
import org.zensaria.util.ImageUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoverImageService implements Service {

    private static final Logger log = LoggerFactory.getLogger(CoverImageService.class);

    /**
     * The first property key takes precedence; when it is absent the second key is read, and 320
     * applies when neither is set.
     */
    private static final int HD_THUMNAIL_SIZE_MAX = SystemProperties.getIntProperty("zensaria.hdThumbnailResoulution", SystemProperties.getIntProperty("zensaria.hdThumbnailResolution", 320));


    /**
     * Returns the new cover image id, or null when there is no image or preparation fails;
     * AudioService stores that null as a track's thumbnail id.
     */
    public static Long createCoverImage(ImageDescriptor image, Integer rotation) {
        CoverImage coverImage = prepareCoverImage(image, rotation);
        if (coverImage != null) {
            return DAOFactory.getCoverImageDAO().create(coverImage);
        } else {
            return null;
        }
    }


    /**
     * Rotation is applied only in the HD pass; the small thumbnail is made from the HD output, so
     * it already carries the rotation. If either pass yields null, reading its data throws, and
     * the catch returns null instead of a cover with one size missing.
     */
    public static CoverImage prepareCoverImage(ImageDescriptor image, Integer requiredRotation) {
        if (image != null) {
            try {
                // for HD thumbnail try to resize the thumbnail to a max defined size, if it's needed
                ImageDescriptor hdThumbnail = prepareCoverImageThumbnail(image.getImageData(), requiredRotation, HD_THUMNAIL_SIZE_MAX, HD_THUMNAIL_SIZE_MAX);
                // for default DLNA thumbnail always resize to 160x160 max
                ImageDescriptor dlnaThumbnail = prepareCoverImageThumbnail(hdThumbnail.getImageData(), null, 160, 160);
                // The MIME type is fixed because the resize step produces JPEG.
                CoverImage coverImage = new CoverImage(dlnaThumbnail.getImageData(), "image/jpeg", dlnaThumbnail.getWidth(), dlnaThumbnail.getHeight(), hdThumbnail.getImageData(), hdThumbnail.getWidth(),
                        hdThumbnail.getHeight());
                return coverImage;
            } catch (Throwable e) {
                log.warn(String.format("Cannot convert/resize art to JPG. Message: %s", e.getMessage()), e);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * These lookups hand back the Long the cover image DAO returns for an album, folder, person or
     * repository.
     */
    public static Long getMusicAlbumCoverArt(Long albumId) {
        return DAOFactory.getCoverImageDAO().getCoverImageForMusicAlbum(albumId);
    }


    public static Long getFolderCoverArt(Long folderId, MediaFileType fileType) {
        return DAOFactory.getCoverImageDAO().getCoverImageForFolder(folderId, fileType);
    }


    public static Long getPersonCoverArt(Long personId, RoleType role) {
        return DAOFactory.getCoverImageDAO().getCoverImageForPerson(personId, role);
    }


    public static Long getRepositoryCoverArt(Long repositoryId, MediaFileType fileType) {
        return DAOFactory.getCoverImageDAO().getCoverImageForRepository(repositoryId, fileType);
    }


    /**
     * A null id is ignored, which covers tracks stored without a thumbnail.
     */
    public static void removeCoverImage(Long coverImageId) {
        if (coverImageId != null) {
            DAOFactory.getCoverImageDAO().delete(coverImageId);
        }
    }


    /**
     * Returns null for null or zero-length data and for any failure. Resizing comes before
     * rotating, and a rotation of null or 0 is skipped. E.g. rotation 90 with bound 320 first fits
     * the image within 320x320, then rotates that result.
     */
    private static ImageDescriptor prepareCoverImageThumbnail(byte[] imagedata, Integer requiredRotation, int maxWidth, int maxHeight) {
        if (imagedata != null && imagedata.length > 0) {
            try {
                log.debug(String.format("Resizing and storing cover art image for max resolution of %sx%s", maxWidth, maxHeight));
                ImageDescriptor resizedImage = ImageUtils.resizeImageAsJPG(imagedata, maxWidth, maxHeight);
                log.debug("Image successfully resized");
                if (requiredRotation != null && !requiredRotation.equals(0)) {
                    log.debug(String.format("Rotating thumbnail image (%s)", requiredRotation));
                    resizedImage = ImageUtils.rotateImage(resizedImage.getImageData(), requiredRotation);
                }
                return resizedImage;
            } catch (Throwable e) {
                log.warn(String.format("Cannot convert/resize art to JPG. Message: %s", e.getMessage()), e);
                return null;
            }
        } else {
            return null;
        }
    }

}
