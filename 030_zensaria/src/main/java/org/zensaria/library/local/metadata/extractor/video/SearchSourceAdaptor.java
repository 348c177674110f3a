package org.zensaria.library.local.metadata.extractor.video;

import java.io.IOException;

import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;

/**
 * An online source of video metadata: search gives the source's id of the video described (null
 * when not found), retrieveMetadata fills the metadata of that id.
 */
public interface SearchSourceAdaptor {

    String search(VideoDescription description) throws IOException, MetadataSourceNotAccessibleException;

    void retrieveMetadata(String id, VideoMetadata videoMetadata) throws IOException, MetadataSourceNotAccessibleException;
}
