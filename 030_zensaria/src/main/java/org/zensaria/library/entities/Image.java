package org.zensaria.library.entities;

import java.util.Date;

import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;
import org.zensaria.library.metadata.MediaFileType;

public class Image extends MediaItem {

    private ImageContainer container;
    private Integer width;
    private Integer height;
    private Integer colorDepth;
    private Integer rotation;
    private SamplingMode chromaSubsampling;

    public Image(String title, ImageContainer container, String fileName, String filePath, Long fileSize, Long folderId, Long repositoryId, Date date) {
        super(title, fileName, filePath, fileSize, folderId, repositoryId, date, MediaFileType.IMAGE);
        this.container = container;
    }

    public ImageContainer getContainer() {
        return container;
    }

    public void setContainer(ImageContainer container) {
        this.container = container;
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

    public Integer getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(Integer colorDepth) {
        this.colorDepth = colorDepth;
    }

    public Integer getRotation() {
        return rotation;
    }

    public void setRotation(Integer rotation) {
        this.rotation = rotation;
    }

    public SamplingMode getChromaSubsampling() {
        return chromaSubsampling;
    }

    public void setChromaSubsampling(SamplingMode chromaSubsampling) {
        this.chromaSubsampling = chromaSubsampling;
    }
}
