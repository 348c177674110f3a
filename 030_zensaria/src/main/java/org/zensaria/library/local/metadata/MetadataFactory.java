package org.zensaria.library.local.metadata;

import org.zensaria.library.metadata.MediaFileType;

public class MetadataFactory {

    /**
     * A new, empty metadata object for the file type. Video metadata remembers whether the
     * repository wants descriptive metadata (online sources, NFO files, ...).
     */
    public static LocalItemMetadata getMetadataInstance(MediaFileType fileType, boolean searchDescriptiveMetadata) {
        switch (fileType) {
        case AUDIO:
            return new AudioMetadata();
        case IMAGE:
            return new ImageMetadata();
        default:
            VideoMetadata metadata = new VideoMetadata();
            metadata.setSearchDescriptiveMetadata(searchDescriptiveMetadata);
            return metadata;
        }
    }
}
