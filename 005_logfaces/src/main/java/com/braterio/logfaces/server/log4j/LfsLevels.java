/*
 * Keeps a process-wide registry of custom log4j levels, indexed both by name and by severity, and
 * falls back to log4j's own levels for anything not registered. init replaces the registry from a
 * severity-to-name map, and addLevel and removeLevel edit it. The lookups, getCustomLevels and
 * toList read it.
 */
package com.braterio.logfaces.server.log4j;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

public class LfsLevels implements Serializable
{
	private static final long	serialVersionUID	= -2800502613579845171L;
	private static Map<String, Level>	stringMap;
	private static Map<Integer, Level>	intMap;
	
	static
	{
		stringMap = new HashMap<String, Level>();
		intMap = new HashMap<Integer, Level>();
	}

	public static void init(Map<Integer, String> levels)
	{
		if(levels == null)
		{
			return;
		}
		
		// Fresh maps drop every earlier custom level, while a null argument returns first and
		// keeps them.
		stringMap = new HashMap<String, Level>();
		intMap = new HashMap<Integer, Level>();
		
		for (int severity : levels.keySet())
		{
			addLevel(levels.get(severity), severity);
		}
	}
	
	public static Level toLevel(String string)
	{
		Level level = stringMap.get(string);
		if (level != null)
		{
			return level;
		}
		// Unregistered names go to log4j, which answers DEBUG for a name it does not know.
		return Level.toLevel(string);
	}
	
	public static Level toLevel(int val)
	{
		Level level = intMap.get(val);
		if (level != null)
		{
			return level;
		}
		return Level.toLevel(val);
	}
	
	public static int toInt(String level)
	{
		return toLevel(level).toInt();
	}
	
	public static String toString(int level)
	{
		return toLevel(level).toString();
	}
	
	public static void removeLevel(int level)
	{
		Level removed = intMap.remove(level);
		if (removed != null)
		{
			// The name entry is found through the removed level, so removing a severity that was
			// never registered changes nothing.
			stringMap.remove(removed.toString());
		}
	}
	
	public static void addLevel(String name, int severity)
	{
		LfsLevel level = new LfsLevel(severity, name);
		stringMap.put(level.toString(), level);
		intMap.put(level.toInt(), level);
	}
	
	public static Map<Integer, String> getCustomLevels()
	{
		Map<Integer, String> ret = new HashMap<Integer, String>();
		for(Level level : stringMap.values())
		{
			ret.put(level.toInt(), level.toString());
		}
		return ret;
	}
	
	public static List<Level> toList()
	{
		List<Level> levels = new ArrayList<Level>();
		levels.add(Level.TRACE);
		levels.add(Level.DEBUG);
		levels.add(Level.INFO);
		levels.add(Level.WARN);
		levels.add(Level.ERROR);
		levels.add(Level.FATAL);

		// The list is sorted by severity, so with log4j's DEBUG at 10000 and INFO at 20000, a
		// custom level of 15000 lands between them.
		levels.addAll(intMap.values());
		Collections.sort(levels, new Comparator<Level>()
		{
			public int compare(Level level1, Level level2)
			{
				return level1.toInt() - level2.toInt();
			}
		});
		return levels;
	}
}
