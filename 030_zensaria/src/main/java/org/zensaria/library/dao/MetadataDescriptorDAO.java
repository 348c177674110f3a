package org.zensaria.library.dao;

import java.util.List;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.local.metadata.extractor.ExtractorType;

public interface MetadataDescriptorDAO extends GenericDAO<MetadataDescriptor> {

    MetadataDescriptor retrieveMetadataDescriptorForMedia(Long mediaItemId, ExtractorType extractorType);

    List<MetadataDescriptor> retrieveMetadataDescriptorsForIdentifier(String identifier);

    void removeMetadataDescriptorsForMedia(Long mediaItemId);
}
