/*
 * Carries an image either as raw bytes or as a URL, with an optional MIME type and pixel size.
 * Each constructor fills only some fields and leaves the rest null, and the setters let callers
 * complete them later. Only the bytes-only constructor works out width, height and MIME type
 * itself, by probing the data with Commons Imaging.
 */
package org.zensaria.library.local.metadata;

import java.net.URL;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDescriptor
{
    private static final Logger log = LoggerFactory.getLogger(ImageDescriptor.class);

    private byte[] imageData;
    private URL imageUrl;
    private String mimeType;
    private Integer width;
    private Integer height;

    public ImageDescriptor(byte[] imageData, String mimeType) {
        this.imageData = imageData;
        this.mimeType = mimeType;
    }

    public ImageDescriptor(Integer width, Integer height, byte[] imageData) {
        this.width = width;
        this.height = height;
        this.imageData = imageData;
    }

    /**
     * If probing fails for any reason, such as bytes in a format Imaging does not recognise, only
     * a warning is logged. Width, height and MIME type stay null, but the bytes are still kept.
     */
    public ImageDescriptor(byte[] imageData) {
        try {
            ImageInfo imageInfo = Imaging.getImageInfo(imageData);
            this.width = Integer.valueOf(imageInfo.getWidth());
            this.height = Integer.valueOf(imageInfo.getHeight());
            this.mimeType = imageInfo.getMimeType();
        } catch (Exception e) {
            log.warn("Error retrieving image data: " + e.getMessage());
        }
        this.imageData = imageData;
    }

    /**
     * Only the URL is set here; the image bytes, MIME type and sizes stay null.
     */
    public ImageDescriptor(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }
}
