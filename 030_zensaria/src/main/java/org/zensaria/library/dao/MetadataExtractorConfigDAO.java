package org.zensaria.library.dao;

import java.util.List;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.library.entities.MetadataExtractorConfig;
import org.zensaria.library.metadata.MediaFileType;

public interface MetadataExtractorConfigDAO extends GenericDAO<MetadataExtractorConfig> {

    /**
     * The configs of the file type, by priority (lowest first).
     */
    List<MetadataExtractorConfig> retrieveByMediaFileType(MediaFileType fileType);
}
