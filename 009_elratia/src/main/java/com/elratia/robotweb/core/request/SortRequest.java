package com.elratia.robotweb.core.request;

/**
 * Implemented by requests that carry a sort field name and a numeric sort direction.
 */
public interface SortRequest {

	/**
	 * Get the field name that requests to be used for the sort direction.
	 */
	String getOrderBy();

	/**
	 * Set the field name that request to be used for the sort direction.
	 */
	void setOrderBy(String value);

	/**
	 * Get the direction of the sort.
	 */
	int getDirection();

	/**
	 * Set the direction of the sort.
	 */
	void setDirection(int value);

}
