/*
 * Holds one cover picture at two sizes, a standard image and an HD image, each as raw bytes with
 * its own width and height but sharing one MIME type; there are no setters, so all values are
 * fixed by the constructor.
 */
package org.zensaria.library.entities;

import java.io.Serializable;

import org.zensaria.db.entities.PersistedEntity;

public class CoverImage extends PersistedEntity implements Serializable {

    private static final long serialVersionUID = 4659420820184102835L;

    private byte[] imageBytes;
    private String mimeType;
    private int width;
    private int height;
    private byte[] imageBytesHD;
    private int widthHD;
    private int heightHD;

    /**
     * Keeps the given arrays by reference, so changes a caller makes to them later show up in this
     * object and in the getters' results.
     */
    public CoverImage(byte[] imageBytes, String mimeType, int width, int height, byte[] imageBytesHD, int widthHD, int heightHD) {
        this.imageBytes = imageBytes;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.imageBytesHD = imageBytesHD;
        this.widthHD = widthHD;
        this.heightHD = heightHD;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getImageBytesHD() {
        return imageBytesHD;
    }

    public int getWidthHD() {
        return widthHD;
    }

    public int getHeightHD() {
        return heightHD;
    }

}
