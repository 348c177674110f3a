package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * One condition of a filter: a field, the value it is compared with, and the comparison.
 */
public class FilterCriteria implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String field;
    private final Serializable value;
    private final int operator;

    public FilterCriteria(String field, Serializable value, int operator) {
        this.field = field;
        this.value = value;
        this.operator = operator;
    }

    public String getField() {
        return field;
    }

    public Serializable getValue() {
        return value;
    }

    public int getOperator() {
        return operator;
    }
}
