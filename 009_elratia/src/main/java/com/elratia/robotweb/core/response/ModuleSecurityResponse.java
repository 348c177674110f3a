/*
 * Holds per-product security entries for one system id, in a map keyed by product name. Most
 * methods pass straight to that map. update merges in another instance's entries.
 */
package com.elratia.robotweb.core.response;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModuleSecurityResponse implements Serializable  {
	
	private static final long serialVersionUID = 7031056481446012616L;
	
	private long iSeriesId;
	/**
	 * Keys are product names. The keySet, values and getProductSecurity methods return live views
	 * of this map, not copies.
	 */
	private Map<String, ProductSecurityResponse> productSecurity = new HashMap<String, ProductSecurityResponse>();
	
	public ModuleSecurityResponse() {
		//do nothing
	}
	
	public ModuleSecurityResponse(long id)	{
		this();
		setiSeriesId(id);
	}
	
	public long getiSeriesId() {
		return iSeriesId;
	}
	public void setiSeriesId(long iSeriesId) {
		this.iSeriesId = iSeriesId;
	}

	public void clear() {
		productSecurity.clear();
	}

	public ProductSecurityResponse get(Object key) {
		return productSecurity.get(key);
	}

	public Set<String> keySet() {
		return productSecurity.keySet();
	}

	public ProductSecurityResponse put(String key, ProductSecurityResponse value) {
		return productSecurity.put(key, value);
	}

	public ProductSecurityResponse remove(Object key) {
		return productSecurity.remove(key);
		}

	public int size() {
		return productSecurity.size();
	}

	public Collection<ProductSecurityResponse> values() {
		return productSecurity.values();
	}
	
	/**
	 * Each entry from the other instance is stored under its own getProduct() value, not under its
	 * key there. An existing entry for the same product is replaced, and other products are kept.
	 */
	public void update(ModuleSecurityResponse response)	{
		Collection<ProductSecurityResponse> values = response.values();
		for (ProductSecurityResponse prodSecurity : values) {
			this.put(prodSecurity.getProduct(), prodSecurity);
		}	
	}

	public Map<String, ProductSecurityResponse> getProductSecurity() {
		return productSecurity;
	}
}
