package org.zensaria.upnp.service.contentdirectory;

import java.util.List;

/**
 * One page of browse results together with the total number of matching objects.
 */
public class BrowseItemsHolder<T> {

	private List<T> items;
	private int totalMatched;

	public BrowseItemsHolder() {
	}

	public BrowseItemsHolder(List<T> items, int totalMatched) {
		this.items = items;
		this.totalMatched = totalMatched;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public int getReturnedSize() {
		return items != null ? items.size() : 0;
	}

	public int getTotalMatched() {
		return totalMatched;
	}

	public void setTotalMatched(int totalMatched) {
		this.totalMatched = totalMatched;
	}
}
