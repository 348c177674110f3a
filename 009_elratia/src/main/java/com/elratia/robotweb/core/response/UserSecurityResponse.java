package com.elratia.robotweb.core.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps around a HashMap of user ids to add
 * a Map<Object, Integer> functionality. Permission type values
 * are not fixed, single integer used to save permission values.
 * 
 *
 */
public class UserSecurityResponse implements Serializable {

	private static final long serialVersionUID = 7786953190581007403L;

	private Map<Long, Permission> map = new HashMap<Long, Permission>();

	
	/**
	 * UserSecurity object contains a userId and permission values
	 * 
	 * @param userId	Object id 
	 * @param permission corresponds to BasicSecurityPanel permission types
	 */
	public UserSecurityResponse(Long userId, Integer permission) {
		// Starts with exactly one entry. More entries can only be added through getMap.
		map.put(userId, new Permission(permission));
	}

	public int get(Long userId) {
		Permission permission = map.get(userId);
		// An absent user and a stored permission of 0 both give 0, so callers cannot tell them
		// apart.
		if (permission == null) return 0;
		return permission.getPermission();
	}


	public Integer remove(Object key) {
		Permission permission = map.remove(key);
		// Uses the same 0 fallback as get, boxed to Integer.
		if (permission == null) return 0;
		return permission.getPermission();
	}


	public Map<Long, Permission> getMap() {
		return map;
	}


	public void setMap(Map<Long, Permission> map) {
		this.map = map;
	}

}
