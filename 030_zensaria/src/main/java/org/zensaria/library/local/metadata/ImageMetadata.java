package org.zensaria.library.local.metadata;

public class ImageMetadata {
}
