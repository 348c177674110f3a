/*
 * Opens a near-real-time reader on each given indexer's writer and joins them into one
 * MultiReader. Before each query, openReader swaps in a fresh reader for any index that changed.
 * search runs one query per category allowed for the file type and the visible containers, and
 * returns one holder per category with a page of hits and the total count. Each category query
 * requires every fuzzy-matched token of the term in "value", the exact fileType and the category.
 * An optional filter can limit hits by repository, rating and stacking. The public methods
 * synchronize on the instance, so refreshing the reader never interleaves with a search.
 */
package org.zensaria.library.search;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.zensaria.config.Configuration;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerVisibilityType;
import org.zensaria.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Searcher {

	private static final Logger log = LoggerFactory.getLogger(Searcher.class);

	private MultiReader ireader;
	private DirectoryReader[] subReaders;

	/**
	 * DirectoryReader.open on a writer, with deletes applied, also sees changes that writer has
	 * not yet committed. Readers appear in the same order as the indexers passed in.
	 */
	public Searcher(SearchIndexer ...indexers) throws IOException {
		subReaders = new DirectoryReader[indexers.length];
		for (int i = 0; i < indexers.length; i++) {
			IndexWriter writer = indexers[i].getWriter();
			subReaders[i] = DirectoryReader.open(writer, true);
		}
		ireader = new MultiReader(subReaders, true);
	}

	public synchronized List<SearchResultsHolder> search(String term, MediaFileType fileType, int offset, int count, Set<Long> localRepositoryIds, Set<Long> onlineRepositoryIds, Optional<MPAARating> maxAllowedRating,
			boolean stackingEnabled, boolean showHiddenContainers) throws IOException {
		log.debug(String.format("Performing search for term '%s'", term));
		openReader();
		IndexSearcher isearcher = new IndexSearcher(ireader);

		List<SearchResultsHolder> results = new ArrayList<SearchResultsHolder>();
		// Unless hidden containers are requested, the containers disabled in the browse-menu
		// configuration remove their categories from the search.
		List<String> disabledContainerNodeIds = showHiddenContainers ? Collections.emptyList() : ContainerVisibilityType.disabledFromConfig(Configuration.getBrowseMenuItemOptions());
		List<SearchIndexer.SearchCategory> availableCategories = SearchCategoryFilter.filterCategories(fileType, disabledContainerNodeIds);
		for (SearchIndexer.SearchCategory category : availableCategories) {
			results.add(runSearchForCategory(isearcher, category, fileType, term, offset, count, localRepositoryIds, onlineRepositoryIds, maxAllowedRating, stackingEnabled));
		}
		return results;
	}

	public synchronized List<Document> searchDocs(Query query) throws IOException {
		openReader();
		IndexSearcher isearcher = new IndexSearcher(ireader);
		
		// Integer.MAX_VALUE asks for every hit, so the returned list holds all matching documents.
		TopDocs topDocs = isearcher.search(query, Integer.MAX_VALUE);
		List<Document> result = new ArrayList<Document>();
        for(ScoreDoc sd : topDocs.scoreDocs) {
            result.add(isearcher.doc(sd.doc));
        }
        return result;
	}
	
	public synchronized void close() {
		try {
			ireader.close();
		} catch (IOException e) {
			log.warn("Failed to close index reader", e);
		}
	}

	private SearchResultsHolder runSearchForCategory(IndexSearcher isearcher, SearchIndexer.SearchCategory category, MediaFileType fileType, String term, int offset, int count,
			Set<Long> localRepositoryIds, Set<Long> onlineRepositoryIds, Optional<MPAARating> maxAllowedRating, boolean stackingEnabled) throws IOException {
		BooleanQuery termQuery = new BooleanQuery();
		List<String> termParts = tokenizeQuery(term);
		for (String termPart : termParts) {
			// All tokens are required. Each one allows up to 2 edits, but its first 3 characters
			// must match exactly. Example: the token "matirx" matches "matrix", since "mat" is
			// shared and swapping i and r costs one edit.
			termQuery.add(new FuzzyQuery(new Term("value", termPart.trim()), 2, 3), BooleanClause.Occur.MUST);
		}

		BooleanQuery query = new BooleanQuery();
		query.add(new TermQuery(new Term("fileType", fileType.toString())), BooleanClause.Occur.MUST);
		// The category name is used as a wildcard pattern, so any * or ? in it would match
		// loosely.
		query.add(new WildcardQuery(new Term("category", category.toString())), BooleanClause.Occur.MUST);

		Filter filter = null;
		// The filter is built only when some restriction applies; maxAllowedRating must be a
		// non-null Optional.
		if (localRepositoryIds != null || onlineRepositoryIds != null || maxAllowedRating.isPresent() || stackingEnabled) {
			// apply repository filtering
			BooleanQuery filterQuery = new BooleanQuery();
			
			BooleanQuery repoQuery = new BooleanQuery();
			// At least one SHOULD clause must match. Example: local ids {1,2} and online ids null
			// let a document through if its localRepoId is 1 or 2, or if it has any onlineRepoId
			// at all. An empty set adds no clauses.
			repoQuery.setMinimumNumberShouldMatch(1);
			addRepoFiltering(localRepositoryIds, "localRepoId", repoQuery);
			addRepoFiltering(onlineRepositoryIds, "onlineRepoId", repoQuery);
			filterQuery.add(repoQuery, BooleanClause.Occur.MUST);

			//apply MPAA rating filter
			maxAllowedRating.ifPresent((MPAARating rating) -> {
				BooleanQuery ratingQuery = new BooleanQuery();
				addRatingFiltering(rating, ratingQuery);
				filterQuery.add(ratingQuery, BooleanClause.Occur.MUST);
			});
			
			
			// apply stacking filtering
			if (stackingEnabled) {
				BooleanQuery stackingQuery = new BooleanQuery();
				// As the only clause, this SHOULD is required, so only documents whose stack_tail
				// is "false" pass.
				stackingQuery.add(new TermQuery(new Term("stack_tail", "false")), BooleanClause.Occur.SHOULD);
				filterQuery.add(stackingQuery, BooleanClause.Occur.MUST);
			}

			filter = new QueryWrapperFilter(filterQuery);

		}

		query.add(termQuery, BooleanClause.Occur.MUST);
		// Fetches count+offset top hits, then keeps the page after offset. Example: offset 20 and
		// count 10 fetch 30 hits and keep hits 20 to 29. totalHits still counts every match.
		TopDocs result = isearcher.search(query, filter, count + offset);

		List<SearchResult> foundItems = new ArrayList<>();
		List<ScoreDoc> hits = CollectionUtils.getSubList(Arrays.asList(result.scoreDocs), offset, count);
		for (ScoreDoc doc : hits) {
			foundItems.add(SearchResult.fromDoc(isearcher.doc(doc.doc)));
		}

		SearchResultsHolder holder = new SearchResultsHolder();
		holder.setTotalMatched(result.totalHits);
		holder.setCategory(category);
		holder.setItems(foundItems);
		return holder;
	}

	private void addRepoFiltering(Set<Long> repoIds, String field, BooleanQuery repoQuery) {
		if (repoIds != null) {
    		for (Long repositoryId : repoIds) {
				repoQuery.add(new TermQuery(new Term(field, repositoryId.toString())), BooleanClause.Occur.SHOULD);
			}
		} else {
			repoQuery.add(new WildcardQuery(new Term(field, "*")), BooleanClause.Occur.SHOULD);
		}
	}
	
	private void addRatingFiltering(MPAARating maxAllowedRating, BooleanQuery ratingQuery) {
		// Adds every rating name at or below the maximum as an alternative; a document without a
		// rating field matches none of them.
		Set<String> ratings = MPAARating.lessThanOrEqualNames(maxAllowedRating);
		for (String rating : ratings) {
			ratingQuery.add(new TermQuery(new Term("rating", rating)), BooleanClause.Occur.SHOULD);
		}
	}

	/**
	 * openIfChanged returns null when a sub-reader is current. The MultiReader is rebuilt only if
	 * at least one sub-reader was replaced. A replaced sub-reader is closed; the searches are
	 * synchronized, so none still reads it through the old MultiReader, which keeps the others
	 * open for the new one and is left unclosed.
	 */
	private void openReader() throws IOException {
		boolean changed = false;
		for (int i = 0; i < subReaders.length; i++) {
			DirectoryReader originalReader  = subReaders[i];
			DirectoryReader updatedIndexReader  = DirectoryReader.openIfChanged(originalReader);
			if (updatedIndexReader != null) {
				changed = true;
				subReaders[i] = updatedIndexReader;
				originalReader.close();
			}
		}
		if (changed)
			ireader = new MultiReader(subReaders);
	}

	/**
	 * Splits the term with the same analyzer used for field "value". TokenStream requires the
	 * order reset, incrementToken, end, close. An empty term gives no tokens, and the resulting
	 * empty required clause matches nothing.
	 */
	private List<String> tokenizeQuery(String term) throws IOException {
		List<String> query = new ArrayList<>();
		Analyzer analyzer = new ZensariaSearchAnalyzer();
		TokenStream tokenStream = analyzer.tokenStream("value", new StringReader(term));
		CharTermAttribute termAtt = tokenStream.addAttribute(CharTermAttribute.class);
		try {
    		tokenStream.reset();
    		while (tokenStream.incrementToken()) {
    			query.add(termAtt.toString());
    		}
    		tokenStream.end();
		} finally {
			tokenStream.close();
			analyzer.close();
		}
		return query;
	}

}
