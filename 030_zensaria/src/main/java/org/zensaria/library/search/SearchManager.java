/*
 * Keeps one local and one online SearchIndexer and lazily builds a single Searcher over both. A
 * single-threaded scheduler runs SearchIndexCommitter 10 seconds after construction and then 30
 * seconds after each run ends. getInstance builds the shared instance once under the class lock,
 * while the protected constructor takes indexers supplied by the caller. updateDoc finds documents
 * by entityId through the searcher, copies their stored fields, overrides one field and writes the
 * rebuilt document through the local writer. commitIndex and the periodic committer commit only
 * the local writer.
 */
package org.zensaria.library.search;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages indexing and search operations as a singleton
 * 
 */
public class SearchManager {

	private static SearchManager instance = null;

	private static final Logger log = LoggerFactory.getLogger(SearchManager.class);

	private SearchIndexer localIndexer;
	private SearchIndexer onlineIndexer;

	private Searcher searcher;

	/**
	 * One thread, so committer runs never overlap one another.
	 */
	private ScheduledExecutorService commitExecutorService = Executors.newSingleThreadScheduledExecutor();

	private SearchManager() {
		log.info("Starting up search engine");

		try {
			localIndexer = new SearchIndexer(false);
			onlineIndexer = new SearchIndexer(true);

			// Fixed delay means the 30 seconds count from the end of each run, not its start; an
			// IOException from either indexer constructor becomes unchecked.
			commitExecutorService.scheduleWithFixedDelay(new SearchIndexCommitter(this), 10, 30, TimeUnit.SECONDS);
		} catch (IOException e) {
			throw new RuntimeException("Cannot instantiate search engine: " + e.getMessage(), e);
		}
	}

	/**
	 * Creates no indexers itself, but schedules the committer exactly as the private constructor
	 * does.
	 */
	protected SearchManager(SearchIndexer localIndexer, SearchIndexer onlineIndexer) {
		log.info("Starting up search engine");

		this.localIndexer = localIndexer;
		this.onlineIndexer = onlineIndexer;

		commitExecutorService.scheduleWithFixedDelay(new SearchIndexCommitter(this), 10, 30, TimeUnit.SECONDS);
	}

	public static synchronized SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	/**
	 * Closes both indexers, then the searcher if one was built, then stops the scheduler.
	 */
	public void closeSearchEngine() {
		localIndexer.close();
		onlineIndexer.close();
		if (searcher != null)
			searcher.close();
		commitExecutorService.shutdown();
	}

	public SearchIndexer localIndexer() {
		return localIndexer;
	}
	
	public SearchIndexer onlineIndexer() {
		return onlineIndexer;
	}
	
	/**
	 * Built on first use rather than in the constructor; the Searcher opens a reader on each
	 * indexer's writer, and an IOException here becomes a RuntimeException.
	 */
	public Searcher searcher() {
		if (searcher == null) {
			try {
				searcher = new Searcher(localIndexer, onlineIndexer);
			} catch (IOException e) {
				throw new RuntimeException("Cannot initialize searcher, the index is possibly corrupted.", e);
			}
		}
		return searcher;
	}

	/**
	 * Synchronized on the instance, so a direct call and the scheduled committer cannot commit the
	 * local writer at the same time.
	 */
	public synchronized void commitIndex() throws IOException {
		log.debug("Committing search index");
		localIndexer().getWriter().commit();
	}

	/**
	 * Example: updateDoc(42L, "rating", "PG") replaces every document whose entityId is "42" with
	 * a copy whose rating is "PG". An IOException is only logged, so callers never see a failure.
	 */
	public void updateDoc(Long mediaItemId, String fieldName, String fieldValue) {
		log.trace(String.format("Updating document with entityId '%s', setting field '%s' to '%s' in search index", mediaItemId, fieldName, fieldValue));
		try {
			List<Document> foundDocs = searcher().searchDocs(new TermQuery(new Term("entityId", mediaItemId.toString())));
			for (Document documentToUpdate : foundDocs) {
				Map<String, String> doc = documentToMap(documentToUpdate);
				doc.put(fieldName, fieldValue);

				Document newDocument = localIndexer().buildDocument(doc);
				// The replacement is keyed on the stored "id" field of the copied document, so the
				// old version is deleted and the new one added in one writer call.
				localIndexer().getWriter().updateDocument(new Term("id", doc.get("id")), newDocument);
			}
		} catch (IOException e) {
			log.warn(String.format("Could not update entry with entityId '%s' in search index: %s", mediaItemId, e.getMessage()));
		}
	}
	
	/**
	 * Only stored fields come back from a search. If a field name repeats, the last value read
	 * wins, because each put overwrites the one before.
	 */
	private Map<String, String> documentToMap(Document doc){
		Map<String, String> result = new HashMap<>();
		List<IndexableField> allFields = doc.getFields();
		for (IndexableField field : allFields) {
			result.put(field.name(), field.stringValue());
		}
		return result;
	}

}
