package org.zensaria.library.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search category: the page of found items and how many matched in total.
 */
public class SearchResultsHolder {

    private SearchIndexer.SearchCategory category;
    private int totalMatched;
    private List<SearchResult> items = new ArrayList<>();

    public SearchIndexer.SearchCategory getCategory() {
        return category;
    }

    public void setCategory(SearchIndexer.SearchCategory category) {
        this.category = category;
    }

    public int getTotalMatched() {
        return totalMatched;
    }

    public void setTotalMatched(int totalMatched) {
        this.totalMatched = totalMatched;
    }

    public List<SearchResult> getItems() {
        return items;
    }

    public void setItems(List<SearchResult> items) {
        this.items = items;
    }
}
