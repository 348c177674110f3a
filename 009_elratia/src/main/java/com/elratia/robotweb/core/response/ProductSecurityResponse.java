/*
 * Maps product names to per-user permission holders. get returns 0 when any lookup step finds
 * nothing, and put adds or replaces one user's permission.
 */
package com.elratia.robotweb.core.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProductSecurityResponse implements Serializable  {

	private static final long serialVersionUID = 864203929638682989L;
	
	private String product;
	private Map<String, UserSecurityResponse> permission;
	
	public ProductSecurityResponse()	{
		setPermission(new HashMap<String, UserSecurityResponse>());
	}
	
	public ProductSecurityResponse(String product)	{
		this();
		this.setProduct(product);
	}
	
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}

	public Map<String, UserSecurityResponse> getPermission() {
		return permission;
	}

	public void setPermission(Map<String, UserSecurityResponse> permission) {
		this.permission = permission;
	}
	
	/**
	 * Returns 0 when the map, the product entry or the user entry is missing, so callers never
	 * receive null.
	 */
	public Integer get(String product, long userId)	{
		Integer result;
		
		if ((this.permission != null) && (this.permission.get(product) != null))	{
			result = this.permission.get(product).get(userId);
			if (result == null)	{
				result = 0;
			}
		} else	{
			result = 0;
		}
		return result;
	}
	
	/**
	 * A new product gets a fresh UserSecurityResponse built from userId and value. For an existing
	 * product, the user's Permission is replaced, which also resets its collection time. The
	 * product must be present, or the map must be non-null.
	 */
	public void put(String product, long userId, Integer value)	{
		UserSecurityResponse userPermission = this.permission.get(product);
		
		if (userPermission == null)	{
			userPermission = new UserSecurityResponse(userId, value);
		} else	{
			userPermission.getMap().put(userId, new Permission(value));
		}
		
		this.permission.put(product, userPermission);
	}
}
