package org.zensaria.library.local.metadata.extractor.embedded;

public class VideoExtractionStrategy {
}
