/*
 * Stores a permission value together with the time it was collected, so a stale value can read as
 * 0.
 */
package com.elratia.robotweb.core.response;

import java.io.Serializable;

public class Permission implements Serializable  {
	
	private static final long serialVersionUID = 8505783105340505754L;
	
	private int permission;
	private long collectionTime;
	
	/**
	 * Unboxes permission, so a null value throws NullPointerException. The collection time is set
	 * to now.
	 */
	public Permission(Integer permission) {
		this.permission = permission;
		this.collectionTime = System.currentTimeMillis();
	}
	
	public Integer getPermission() {
		// permissions collected more than a day ago count as none
		if (collectionTime != 0 && collectionTime < System.currentTimeMillis() - 24*60*60*1000) {
			return 0;
		}
		
		return permission;
	}
	public long getCollectionTime() {
		return collectionTime;
	}
	public void setCollectionTime(long collectionTime) {
		this.collectionTime = collectionTime;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
}
