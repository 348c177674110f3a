package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * The field a data manager list is sorted on, and the direction.
 */
public class SortField implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String field;
    private final boolean ascending;

    public SortField(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    public String getField() {
        return field;
    }

    public boolean isAscending() {
        return ascending;
    }
}
