package org.zensaria.library.dao;

public class MetadataDescriptorDAOImpl implements MetadataDescriptorDAO {
}
