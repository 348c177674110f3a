/*
 * Keeps per-thread request state in a map held by a ThreadLocal: a debug flag and a server-list
 * string. The setters create the map on first use, and the getters return null or false when this
 * thread has set nothing.
 */
package org.apache.log4j.servyou;

import java.util.HashMap;
import java.util.Map;

public class ThreadUtil {
	private static final String SERVYOU_SINGLE_REQUEST_LOG_DEBUG = "_servyou_single_request_log_debug";
	private static final String SERVYOU_REQUEST_SERVER_LIST = "_servyou_request_link_server_list";
	
	/**
	 * Each thread sees only its own map, so values set on one thread never reach others and stay
	 * on that thread until overwritten.
	 */
	public final static ThreadLocal session = new ThreadLocal();
	
	@SuppressWarnings({ "unchecked", "static-access" })
	private static void setObject(String key, Object obj){
		if(session.get() == null){
			Map map = new HashMap();
			map.put(key, obj);
			session.set(map);
		}else{
			Map map = (Map)session.get();
			map.put(key, obj);
		}
	}
	
	@SuppressWarnings({ "static-access", "unchecked" })
	private static Object getObject(String key){
		Map map = (Map)session.get();
		if(map==null){
			return null;
		}
		return map.get(key);
	}
	
	public static boolean getLogDebug(){
		// Only presence matters here: setLogDebug(false) stores null, so this then returns false.
		if(getObject(SERVYOU_SINGLE_REQUEST_LOG_DEBUG)==null){
			return false;
		}else{
			return true;
		}
	}
	
	public static void setLogDebug(boolean value){
		if(value){
			setObject(SERVYOU_SINGLE_REQUEST_LOG_DEBUG, new Boolean(true));
		}else{
			setObject(SERVYOU_SINGLE_REQUEST_LOG_DEBUG, null);
		}
	}
	
	public static void setSystemInfo(String message){
		setObject(SERVYOU_REQUEST_SERVER_LIST, message);
	}
	
	public static String getSystemInfo(){
		return (String)getObject(SERVYOU_REQUEST_SERVER_LIST);
	}
	
}
