package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter for data manager lists: conditions and nested filters joined by a conjunction.
 */
public class DataFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private int conjunction;
    private final List<FilterCriteria> criteria = new ArrayList<FilterCriteria>();
    private final List<DataFilter> filters = new ArrayList<DataFilter>();

    public int getConjunction() {
        return conjunction;
    }

    public void setConjunction(int conjunction) {
        this.conjunction = conjunction;
    }

    public void addCriteria(FilterCriteria c) {
        criteria.add(c);
    }

    public void addFilter(DataFilter f) {
        filters.add(f);
    }

    public List<FilterCriteria> getCriteria() {
        return criteria;
    }

    public List<DataFilter> getFilters() {
        return filters;
    }
}
