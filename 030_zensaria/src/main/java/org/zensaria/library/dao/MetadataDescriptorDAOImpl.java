package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.util.JdbcUtils;

public class MetadataDescriptorDAOImpl implements MetadataDescriptorDAO {

    private static final Logger log = LoggerFactory.getLogger(MetadataDescriptorDAOImpl.class);

    private static final String COLUMNS = "SELECT id, media_item_id, extractor_type, date_updated, identifier FROM metadata_descriptor ";

    @Override
    public long create(MetadataDescriptor newInstance) throws InvalidArgumentException, PersistenceException {
        if (newInstance == null || newInstance.getMediaItemId() == null || newInstance.getExtractorType() == null) {
            throw new InvalidArgumentException("Cannot create MetadataDescriptor. Required data is missing.");
        }
        log.debug(String.format("Creating a new MetadataDescriptor (%s for media item %s)", newInstance.getExtractorType(), newInstance.getMediaItemId()));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("INSERT INTO metadata_descriptor (media_item_id, extractor_type, date_updated, identifier) VALUES (?,?,?,?)",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, newInstance.getMediaItemId());
            ps.setString(2, newInstance.getExtractorType().toString());
            JdbcUtils.setTimestampValueOnStatement(ps, 3, newInstance.getDateUpdated());
            JdbcUtils.setStringValueOnStatement(ps, 4, newInstance.getIdentifier());
            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create MetadataDescriptor for media item %s", newInstance.getMediaItemId()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public MetadataDescriptor read(Long id) throws PersistenceException {
        List<MetadataDescriptor> result = query(COLUMNS + "WHERE id = ?", id);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public void update(MetadataDescriptor transientObject) throws InvalidArgumentException, PersistenceException {
        if (transientObject == null || transientObject.getId() == null) {
            throw new InvalidArgumentException("Cannot update MetadataDescriptor. Required data is missing.");
        }
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("UPDATE metadata_descriptor SET date_updated = ?, identifier = ? WHERE id = ?");
            JdbcUtils.setTimestampValueOnStatement(ps, 1, transientObject.getDateUpdated());
            JdbcUtils.setStringValueOnStatement(ps, 2, transientObject.getIdentifier());
            ps.setLong(3, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update MetadataDescriptor %s", transientObject.getId()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void delete(Long id) throws PersistenceException {
        execute("DELETE FROM metadata_descriptor WHERE id = ?", id);
    }

    @Override
    public void removeMetadataDescriptorsForMedia(Long mediaItemId) {
        log.debug(String.format("Removing metadata descriptors of media item %s", mediaItemId));
        execute("DELETE FROM metadata_descriptor WHERE media_item_id = ?", mediaItemId);
    }

    @Override
    public MetadataDescriptor retrieveMetadataDescriptorForMedia(Long mediaItemId, ExtractorType extractorType) {
        List<MetadataDescriptor> result = query(COLUMNS + "WHERE media_item_id = ? AND extractor_type = ?", mediaItemId, extractorType.toString());
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<MetadataDescriptor> retrieveMetadataDescriptorsForIdentifier(String identifier) {
        return query(COLUMNS + "WHERE identifier = ?", identifier);
    }

    private void execute(String sql, Long id) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(sql);
            ps.setLong(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete metadata descriptors for id %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    private List<MetadataDescriptor> query(String sql, Object... params) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                if (params[i] instanceof Long) {
                    ps.setLong(i + 1, (Long) params[i]);
                } else {
                    ps.setString(i + 1, (String) params[i]);
                }
            }
            ResultSet rs = ps.executeQuery();
            List<MetadataDescriptor> result = new ArrayList<>();
            while (rs.next()) {
                MetadataDescriptor md = new MetadataDescriptor(ExtractorType.valueOf(rs.getString("extractor_type")), rs.getLong("media_item_id"),
                        rs.getTimestamp("date_updated"), rs.getString("identifier"));
                md.setId(rs.getLong("id"));
                result.add(md);
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read metadata descriptors", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }
}
