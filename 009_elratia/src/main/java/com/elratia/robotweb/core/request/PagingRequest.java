package com.elratia.robotweb.core.request;

/**
 * The paging, sorting and filtering of a list request: skip rows, take top rows, in orderBy order.
 */
public class PagingRequest implements SortRequest {
    private int skip;
    private int top;
    private String orderBy;
    private int direction;
    private FilterRequest filter;

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public FilterRequest getFilter() {
        return filter;
    }

    public void setFilter(FilterRequest filter) {
        this.filter = filter;
    }

}
