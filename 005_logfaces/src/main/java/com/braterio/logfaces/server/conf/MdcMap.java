package com.braterio.logfaces.server.conf;

import com.braterio.logfaces.server.criteria.EventAttribute;
import com.braterio.logfaces.server.vo.LoggingEventVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.spi.LoggingEvent;

/**
 * This class keeps mappings of short names to mdc values ie. mdc1 -> something
 */
public class MdcMap {

	/**
	 * Keys are 0-based slot indexes (0 for mdc1 to 4 for mdc5). The TreeMap keeps iteration in
	 * ascending key order, so getNames() and getKeys() line up index by index. The map is static
	 * and shared by all callers.
	 */
	private static Map<Integer, String> map = new TreeMap<>();
	
	/**
	 * adds a name to the map ie. 4->Customer_ID
	 * @param key
	 * @param value
	 */
	public static void put(int key, String value){
		map.put(key, value);
	}
	
	/**
	 * removes names from the map
	 */
	public static void clear(){
		map.clear();
	}
	
	/**
	 * obtain map values as list 
	 * @return
	 */
	public static List<String> getNames		(){
		return new ArrayList<>(map.values());
	}
	
	/**
	 * obtain map keys as list
	 * @return
	 */
	public static List<Integer> getKeys(){
		return new ArrayList<>(map.keySet());
	}
	
	/**
	 * obtain name for the given shot name
	 * @param key
	 * @return null if name not exists
	 */
	public static String getName(int key) {
		return map.get(key);
	}
	
	/**
	 * obtain name for the given shot name ie. mdc1
	 * @param keyName
	 * @return null if name not exists
	 */
	public static String getName(String keyName) {
		
		// The first three characters are skipped without checking them. For "mdc1", "1" is parsed,
		// minus 1 gives key 0.
		if(keyName != null && keyName.length() > 3){
			
			String subs = keyName.substring(3);
			try{
				return map.get(Integer.parseInt(subs)-1);
			}catch(Exception e){ 
				return null; 
			}
		}
		return null;
	}
	
	/**
	 * obtain key for the mapped value
	 * @param mappedValue
	 * @return -1 if value not exists
	 */
	public static int getKey(String mappedValue){
		
		if(mappedValue == null){
			return -1;
		}
		
		// This is a linear scan. If a value is mapped under several keys, the first one in the
		// map's iteration order wins, which is the lowest key for the default TreeMap.
		for(int key: map.keySet()){
			if(mappedValue.equals(map.get(key))){
				return key;
			}
		}
		
		return -1;
	}
	
	/**
	 * returns the whole map 
	 * @return
	 */
	public static Map<Integer, String> getMap() {
		// Returns the live map, so changes made through it affect every caller.
		return map;
	}
	
	/**
	 * sets the new map
	 * @param newmap
	 */
	public static void setMap(Map<Integer, String> newmap){
		// The given map is used as is, so its own ordering governs all later iteration.
		map = newmap;
	}
	
	/**
	 * resolves map names from given properties
	 * @param vo
	 * @param properties
	 */
	public static void resolve(LoggingEventVO vo, Map<String, String> properties){
		// Keys mapped to a null name are skipped. An absent property is passed on as null.
		for(int key: map.keySet()){
			String name = map.get(key);
			if(name != null){
				vo.setMdc(key, properties.get(name));
			}
		}
	}
	
	/**
	 * resolves map names from given event
	 * @param vo
	 * @param event
	 */
	public static void resolve(LoggingEventVO vo, LoggingEvent event){
		for(int key: map.keySet()){
			String name = map.get(key);
			if(name != null){
				vo.setMdc(key, event.getProperty(name));
			}
		}
	}

	/**
	 * resolves map names from given vo
	 * @param event
	 * @param vo
	 */
	public static void resolve(LoggingEvent event, LoggingEventVO vo){
		// This goes the other way, copying the vo slots into event properties under their mapped
		// names.
		for(int key: map.keySet()){
			String name = map.get(key);
			if(name != null){
				event.setProperty(name, vo.getMdc(key));
			}
		}
	}
	
	/**
	 * returns the EventAttribute for the given mapped name
	 * @param mappedName
	 * @return
	 */
	public static EventAttribute toAttribute(String mappedName){
		
		if(mappedName == null || mappedName.length() == 0){
			return null;
		}
		
		for(int key: map.keySet()){
			if(mappedName.equals(map.get(key))){
				// Only keys 0-4 have an attribute. A match on any other key is passed over and the
				// search goes on.
				switch (key) {
				case 0: 
					return EventAttribute.mdc1;
				case 1: 
					return EventAttribute.mdc2;
				case 2: 
					return EventAttribute.mdc3;
				case 3: 
					return EventAttribute.mdc4;
				case 4: 
					return EventAttribute.mdc5;
				default:
					break;
				}
			}
		}
		
		return null;
	}
	
}
