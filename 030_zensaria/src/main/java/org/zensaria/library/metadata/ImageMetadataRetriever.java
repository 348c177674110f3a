package org.zensaria.library.metadata;

public interface ImageMetadataRetriever {
}
