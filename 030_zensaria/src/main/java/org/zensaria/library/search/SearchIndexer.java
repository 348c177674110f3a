package org.zensaria.library.search;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.zensaria.SystemProperties;
import org.zensaria.upnp.service.contentdirectory.definition.ActionNode;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes search entries into a Lucene index: the local library's index is kept on disk (folder
 * searchIndex in the Zensaria home), the online one in memory. Each entry is stored once per
 * ContentDirectory node that lists its category, with that node's object ids.
 */
public class SearchIndexer {

    private static final Logger log = LoggerFactory.getLogger(SearchIndexer.class);

    public enum SearchCategory {
        MOVIES, EPISODES, SERIES, MUSIC_TRACKS, ALBUMS, ALBUM_ARTISTS, FILES, FOLDERS, ONLINE_ITEMS, ONLINE_CONTAINERS
    }

    private static final String[] STRING_FIELDS = { "entityId", "cdsObjectId", "cdsParentId", "category", "fileType", "objectType", "thumbnailId",
            "localRepoId", "onlineRepoId", "rating", "stack_tail", "context" };

    private final Directory directory;
    private final IndexWriter writer;

    public SearchIndexer(boolean online) throws IOException {
        if (online) {
            directory = new RAMDirectory();
        } else {
            File indexFolder = new File(System.getProperty(SystemProperties.ZENSARIA_HOME, System.getProperty("user.dir")), "searchIndex");
            directory = FSDirectory.open(indexFolder.toPath());
        }
        writer = new IndexWriter(directory, new IndexWriterConfig(new ZensariaSearchAnalyzer()));
        writer.commit();
    }

    public IndexWriter getWriter() {
        return writer;
    }

    /**
     * Indexes the entries, replacing the ones stored before for the same entity and category.
     */
    public void addMetadata(List<SearchMetadata> metadata) {
        for (SearchMetadata md : metadata) {
            try {
                metadataRemoved(md.getCategory(), md.getEntityId());
                for (Map<String, String> fields : documentsFor(md)) {
                    writer.addDocument(buildDocument(fields));
                }
            } catch (IOException e) {
                log.warn(String.format("Cannot index %s %s: %s", md.getCategory(), md.getEntityId(), e.getMessage()));
            }
        }
    }

    private List<Map<String, String>> documentsFor(SearchMetadata md) {
        List<ActionNode> nodes;
        try {
            nodes = Definition.instance().findNodesForSearchCategory(md.getCategory());
        } catch (RuntimeException e) {
            log.debug("ContentDirectory definition not available, indexing without object ids: " + e.getMessage());
            nodes = Collections.emptyList();
        }
        List<Map<String, String>> documents = new ArrayList<>();
        for (ActionNode node : nodes) {
            try {
                Map<String, String> fields = md.toFields();
                fields.put("cdsObjectId", md.generateCDSIdentifier(node));
                fields.put("cdsParentId", md.generateCDSParentIdentifier(node));
                fields.put("id", fields.get("category") + "|" + fields.get("entityId") + "|" + fields.get("cdsObjectId"));
                documents.add(fields);
            } catch (CommandNotSuitableForSearchMetadataException e) {
                log.trace(e.getMessage());
            }
        }
        if (documents.isEmpty()) {
            Map<String, String> fields = md.toFields();
            fields.put("id", fields.get("category") + "|" + fields.get("entityId"));
            documents.add(fields);
        }
        return documents;
    }

    /**
     * The searchable title goes into the analyzed "value" field; the other values are kept as
     * they are.
     */
    public Document buildDocument(Map<String, String> fields) {
        Document doc = new Document();
        doc.add(new StringField("id", fields.get("id"), Field.Store.YES));
        doc.add(new TextField("value", fields.getOrDefault("value", ""), Field.Store.YES));
        for (String name : STRING_FIELDS) {
            String value = fields.get(name);
            if (value != null) {
                doc.add(new StringField(name, value, Field.Store.YES));
            }
        }
        return doc;
    }

    public void metadataRemoved(SearchCategory category, Long entityId) {
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("category", category.toString())), BooleanClause.Occur.MUST);
        query.add(new TermQuery(new Term("entityId", entityId.toString())), BooleanClause.Occur.MUST);
        try {
            writer.deleteDocuments(query);
        } catch (IOException e) {
            log.warn(String.format("Cannot remove %s %s from the search index: %s", category, entityId, e.getMessage()));
        }
    }

    public void onlineRepositoryRemoved(Long onlineRepositoryId) {
        try {
            writer.deleteDocuments(new Term("onlineRepoId", onlineRepositoryId.toString()));
        } catch (IOException e) {
            log.warn(String.format("Cannot remove online repository %s from the search index: %s", onlineRepositoryId, e.getMessage()));
        }
    }

    public void deleteIndexEntries() {
        try {
            writer.deleteAll();
            writer.commit();
        } catch (IOException e) {
            log.warn("Cannot clean the search index: " + e.getMessage());
        }
    }

    public void close() {
        try {
            writer.close();
            directory.close();
        } catch (IOException e) {
            log.warn("Cannot close the search index: " + e.getMessage());
        }
    }
}
