package org.zensaria.library.local.metadata;

import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;

public class ImageMetadata extends LocalItemMetadata {

    private ImageContainer container;
    private Integer width;
    private Integer height;
    private Integer colorDepth;
    private Integer exifRotation;
    private SamplingMode chromaSubsampling;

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

    public Integer getExifRotation() {
        return exifRotation;
    }

    public void setExifRotation(Integer exifRotation) {
        this.exifRotation = exifRotation;
    }

    public SamplingMode getChromaSubsampling() {
        return chromaSubsampling;
    }

    public void setChromaSubsampling(SamplingMode chromaSubsampling) {
        this.chromaSubsampling = chromaSubsampling;
    }
}
