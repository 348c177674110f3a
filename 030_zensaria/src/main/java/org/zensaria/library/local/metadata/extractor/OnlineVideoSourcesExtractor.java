package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.video.FileNameParser;
import org.zensaria.library.local.metadata.extractor.video.SearchSourceAdaptor;
import org.zensaria.library.local.metadata.extractor.video.SearchSourceFactory;
import org.zensaria.library.local.metadata.extractor.video.VideoDescription;
import org.zensaria.library.metadata.MediaFileType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ONLINE_VIDEO_SOURCES extractor: describes the video from its file name (FileNameParser),
 * finds it in the online sources SearchSourceFactory offers for its kind and reads the first match.
 * The source is recorded as "adaptor:id".
 */
public class OnlineVideoSourcesExtractor extends MetadataExtractor {

    private static final Logger log = LoggerFactory.getLogger(OnlineVideoSourcesExtractor.class);

    private final SearchSourceFactory searchSourceFactory = new SearchSourceFactory();

    @Override
    public ExtractorType getExtractorType() {
        return ExtractorType.ONLINE_VIDEO_SOURCES;
    }

    /**
     * Online data is read once; a video without a descriptor yet is looked up again.
     */
    @Override
    public boolean isMetadataUpdated(File mediaFile, MediaItem mediaItem, MetadataDescriptor metadataDescriptor) {
        return metadataDescriptor == null;
    }

    @Override
    protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository) throws IOException,
            MetadataSourceNotAccessibleException {
        if (fileType != MediaFileType.VIDEO) {
            return null;
        }
        VideoDescription description = FileNameParser.parse(mediaFile, repository);
        log.debug(String.format("File %s described as %s", mediaFile.getName(), description));
        List<SearchSourceAdaptor> adaptors = searchSourceFactory.getSearchSourceAdaptors(description.getVideoType());
        if (!description.isSearchRecommended() || adaptors == null) {
            return null;
        }
        for (SearchSourceAdaptor adaptor : adaptors) {
            String id = adaptor.search(description);
            if (id != null) {
                return new MetadataFile(getExtractorType(), new Date(), adaptor.getClass().getSimpleName() + ":" + id, adaptor);
            }
        }
        return null;
    }

    @Override
    protected void retrieveMetadata(MetadataFile metadataFile, LocalItemMetadata metadata) throws IOException, InvalidMediaFormatException,
            MetadataSourceNotAccessibleException {
        String identifier = metadataFile.getIdentifier();
        ((SearchSourceAdaptor) metadataFile.getExtractable()).retrieveMetadata(identifier.substring(identifier.indexOf(':') + 1), (VideoMetadata) metadata);
    }
}
