package org.zensaria.library.metadata;

/**
 * The image metadata retriever the embedded extractor calls; the commons-imaging reading lives in
 * SanselanMetadataRetriever.
 */
public class ImageMetadataRetriever extends SanselanMetadataRetriever {
}
