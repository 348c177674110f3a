package org.zensaria.library.dao;

public class MetadataExtractorConfigDAOImpl implements MetadataExtractorConfigDAO {
}
