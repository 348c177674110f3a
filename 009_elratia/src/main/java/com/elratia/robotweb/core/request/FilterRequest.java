/*
 * Deserialized filter tree that converts into a DataFilter, each node holding a conjunction code,
 * a list of field criteria and a list of child nodes. getDataSet walks the tree depth first,
 * adding each child's converted filter before the node's own criteria.
 */
package com.elratia.robotweb.core.request;

import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FilterRequest {
	private int conjunction;
	private ArrayList<FilterItem> filters;
	private ArrayList<FilterRequest> filterRequests;

	public FilterRequest() {
		// Defaults the conjunction code to 1; DataFilter gives each code its meaning.
		this.conjunction = 1;
	}

	public int getConjunction() {
		return conjunction;
	}

	public void setConjunction(int conj) {
		this.conjunction = conj;
	}

	public ArrayList<FilterItem> getFilters() {
		return filters;
	}

	public void setFilters(ArrayList<FilterItem> filters) {
		this.filters = filters;
	}

	public void addFilter(String newField, int newOperator, Serializable newValue) {
		// The list is created on first use, so a request that never had filters keeps null and
		// getDataSet skips it.
		if (this.filters == null) {
			this.filters = new ArrayList<FilterItem>();
		}
		FilterItem item = new FilterItem(newField, newOperator, newValue);
		filters.add(item);
	}

	/**
	 * A String argument picks this overload at compile time, since String is more specific than
	 * Serializable.
	 */
	public void addFilter(String newField, int newOperator, String newValue) {
		if (this.filters == null) {
			this.filters = new ArrayList<FilterItem>();
		}
		FilterItem item = new FilterItem(newField, newOperator, newValue);
		filters.add(item);
	}

	public void addFilter(FilterRequest request) {
		if (filterRequests == null) {
			filterRequests = new ArrayList<FilterRequest>();
		}
		filterRequests.add(request);
	}

	public ArrayList<FilterRequest> getFilterRequests() {
		return filterRequests;
	}

	public void setFilterRequests(ArrayList<FilterRequest> filterRequests) {
		this.filterRequests = filterRequests;
	}

	public DataFilter getDataSet() {
		DataFilter filter = new DataFilter();
		filter.setConjunction(getConjunction());
		// Children come first: a node with two child requests and one item gives a DataFilter
		// holding both nested filters, then one criterion.
		if (filterRequests != null) {
			for (FilterRequest req : filterRequests) {
				filter.addFilter(req.getDataSet());
			}
		}

		if (this.filters != null) {
			for (FilterItem req : this.filters) {
				// FilterCriteria takes the value before the operator, while FilterItem is built
				// with the operator first, so the order is swapped here.
				filter.addCriteria(new FilterCriteria(req.getField(), req.getValue(), req.getOperator()));
			}
		}
		return filter;
	}
}
