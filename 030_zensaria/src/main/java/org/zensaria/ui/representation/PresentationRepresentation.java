/*
 * Plain data holder for presentation settings: a list of browsing categories, a language, three
 * display flags, and two nullable values. Each has a getter and setter with no checks.
 */
package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

public class PresentationRepresentation {

    /**
     * Starts as an empty mutable list, and the getter returns that same list, so callers can add
     * categories to it directly. setCategories replaces the list and accepts null.
     */
    private List<BrowsingCategory> categories = new ArrayList<BrowsingCategory>();
    private String language;
    private boolean showParentCategoryTitle;
    /**
     * This and includeVirtualCategories use wrapper types, so null is a possible value distinct
     * from zero or false. The primitive flags default to false instead.
     */
    private Integer numberOfFilesForDynamicCategories;
    private boolean filterOutSeries;
    private boolean showRatingInVideoTitle;
    private Boolean includeVirtualCategories;

    public List<BrowsingCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<BrowsingCategory> categories) {
        this.categories = categories;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isShowParentCategoryTitle() {
        return showParentCategoryTitle;
    }

    public void setShowParentCategoryTitle(boolean showParentCategoryTitle) {
        this.showParentCategoryTitle = showParentCategoryTitle;
    }

    public Integer getNumberOfFilesForDynamicCategories() {
        return numberOfFilesForDynamicCategories;
    }

    public void setNumberOfFilesForDynamicCategories(Integer numberOfFilesForDynamicCategories) {
        this.numberOfFilesForDynamicCategories = numberOfFilesForDynamicCategories;
    }

    public boolean isFilterOutSeries() {
        return filterOutSeries;
    }

    public void setFilterOutSeries(boolean filterOutSeries) {
        this.filterOutSeries = filterOutSeries;
    }

    public boolean isShowRatingInVideoTitle() {
        return showRatingInVideoTitle;
    }

    public void setShowRatingInVideoTitle(boolean showRatingInVideoTitle) {
        this.showRatingInVideoTitle = showRatingInVideoTitle;
    }

    public Boolean getIncludeVirtualCategories() {
        return includeVirtualCategories;
    }

    public void setIncludeVirtualCategories(Boolean includeVirtualCategories) {
        this.includeVirtualCategories = includeVirtualCategories;
    }
    
}
