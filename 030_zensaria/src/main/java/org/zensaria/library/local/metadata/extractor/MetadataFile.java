package org.zensaria.library.local.metadata.extractor;

public class MetadataFile {
}
