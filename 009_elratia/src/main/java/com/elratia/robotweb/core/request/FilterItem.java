package com.elratia.robotweb.core.request;

import java.io.Serializable;

/**
 * One condition of a list filter: a field, the comparison and the value.
 */
public class FilterItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String field;
    private int operator;
    private Serializable value;

    public FilterItem() {
    }

    public FilterItem(String field, int operator, Serializable value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Serializable getValue() {
        return value;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }
}
