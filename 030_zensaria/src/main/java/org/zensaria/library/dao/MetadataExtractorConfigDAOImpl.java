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
import org.zensaria.library.entities.MetadataExtractorConfig;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.JdbcUtils;

public class MetadataExtractorConfigDAOImpl implements MetadataExtractorConfigDAO {

    private static final Logger log = LoggerFactory.getLogger(MetadataExtractorConfigDAOImpl.class);

    @Override
    public long create(MetadataExtractorConfig newInstance) throws InvalidArgumentException, PersistenceException {
        if (newInstance == null || newInstance.getFileType() == null || newInstance.getExtractorType() == null || newInstance.getPriority() == null) {
            throw new InvalidArgumentException("Cannot create MetadataExtractorConfig. Required data is missing.");
        }
        log.debug(String.format("Creating a new %s", newInstance));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("INSERT INTO metadata_extractor_config (file_type, extractor_type, priority) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, newInstance.getFileType().toString());
            ps.setString(2, newInstance.getExtractorType().toString());
            ps.setInt(3, newInstance.getPriority());
            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create %s", newInstance), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public MetadataExtractorConfig read(Long id) throws PersistenceException {
        List<MetadataExtractorConfig> result = query("SELECT id, file_type, extractor_type, priority FROM metadata_extractor_config WHERE id = ?", id);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public void update(MetadataExtractorConfig transientObject) throws InvalidArgumentException, PersistenceException {
        if (transientObject == null || transientObject.getId() == null || transientObject.getPriority() == null) {
            throw new InvalidArgumentException("Cannot update MetadataExtractorConfig. Required data is missing.");
        }
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("UPDATE metadata_extractor_config SET priority = ? WHERE id = ?");
            ps.setInt(1, transientObject.getPriority());
            ps.setLong(2, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update %s", transientObject), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void delete(Long id) throws PersistenceException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("DELETE FROM metadata_extractor_config WHERE id = ?");
            ps.setLong(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete MetadataExtractorConfig %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MetadataExtractorConfig> retrieveByMediaFileType(MediaFileType fileType) {
        return query("SELECT id, file_type, extractor_type, priority FROM metadata_extractor_config WHERE file_type = ? ORDER BY priority", fileType.toString());
    }

    private List<MetadataExtractorConfig> query(String sql, Object param) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(sql);
            if (param instanceof Long) {
                ps.setLong(1, (Long) param);
            } else {
                ps.setString(1, (String) param);
            }
            ResultSet rs = ps.executeQuery();
            List<MetadataExtractorConfig> result = new ArrayList<>();
            while (rs.next()) {
                MetadataExtractorConfig config = new MetadataExtractorConfig(MediaFileType.valueOf(rs.getString("file_type")),
                        ExtractorType.valueOf(rs.getString("extractor_type")), rs.getInt("priority"));
                config.setId(rs.getLong("id"));
                result.add(config);
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read metadata extractor configs", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }
}
