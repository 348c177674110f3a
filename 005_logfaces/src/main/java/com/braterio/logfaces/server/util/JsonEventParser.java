/*
 * Turns one line of JSON text into a LoggingEventVO, reading each field under the column name
 * EventAttribute gives it. The timestamp and the id are required, and any failure reading them
 * yields null. Every other field sits in its own try block, so a missing or mistyped value leaves
 * that field at its default and parsing goes on. Keys prefixed "p_" become properties passed to
 * MdcMap.resolve.
 */
package com.braterio.logfaces.server.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.braterio.logfaces.server.conf.MdcMap;
import com.braterio.logfaces.server.criteria.EventAttribute;
import com.braterio.logfaces.server.vo.LoggingEventVO;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class JsonEventParser
{
	private JsonParser				jsonParser;
	private SimpleDateFormat		isoFormat	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	
	public JsonEventParser(JsonParser jsonParser)
	{
		this.jsonParser = jsonParser;
		// Dates in the "$date" form are read as UTC, matching the literal Z in the pattern.
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public LoggingEventVO parse(String line)
	{
		JsonObject json = null;
		
		// A line with no opening brace cannot hold an object, so it returns null before the parser
		// runs; a line that parses to a non-object also returns null through the catch.
		if (line == null || ! line.contains("{"))
		{
			return null;
		}
		
		try
		{
			json = jsonParser.parse(line.trim()).getAsJsonObject();
		}
		catch (Exception e)
		{
			return null;
		}
		LoggingEventVO event = new LoggingEventVO();
		try
		{
			JsonElement element = json.get(EventAttribute.loggerTimeStamp.toMongoColumn());
			// The timestamp comes either as a plain number or as an object whose "$date" string
			// fits isoFormat; if the key is absent, neither branch runs and the timestamp stays
			// unset.
			if(element instanceof JsonPrimitive)
			{
					event.setLoggerTimeStamp(element.getAsLong());	
			}
			else if(element instanceof JsonObject)
			{
				String stamp = ((JsonObject)element).get("$date").getAsString();
				event.setLoggerTimeStamp(isoFormat.parse(stamp).getTime());
			}
			// The id must be an object holding "$oid", and without it the whole line is rejected.
			JsonObject oid = json.get("_id").getAsJsonObject();
			event.setId(oid.get("$oid").getAsString());
		}
		catch (Exception e)
		{
			return null;
		}
		
		try
		{
			event.setSequenceNumber(json.get(EventAttribute.sequenceNumber.toMongoColumn()).getAsLong());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLoggerLevel(json.get(EventAttribute.loggerLevel.toMongoColumn()).getAsInt());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setThreadName(json.get(EventAttribute.threadName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setMessage(json.get(EventAttribute.message.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setHostName(json.get(EventAttribute.hostName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setDomainName(json.get(EventAttribute.domainName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLoggerName(json.get(EventAttribute.loggerName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setNdc(json.get(EventAttribute.ndc.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setThrowableInfo(json.get(EventAttribute.throwableInfo.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setThrown(json.get(EventAttribute.thrown.toMongoColumn()).getAsBoolean());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLocFileName(json.get(EventAttribute.locFileName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLocMethodName(json.get(EventAttribute.locMethodName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLocLineNumber(json.get(EventAttribute.locLineNumber.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
			event.setLocClassName(json.get(EventAttribute.locClassName.toMongoColumn()).getAsString());
		}
		catch (Exception e)
		{
			
		}
		
		try
		{
		// A key such as "p_user" adds the property "user"; a single value that getAsString cannot
		// read throws and abandons every property, so MdcMap.resolve is not called.
		Map<String, String> properties = new HashMap<String, String>();
		Iterator<Map.Entry<String, JsonElement>> it = json.entrySet().iterator();
		while (it.hasNext())
		{
			String key = it.next().getKey();
			if (key.startsWith("p_"))
			{
				String name = key.substring(2, key.length());
				properties.put(name, json.get(key).getAsString());
			}
		}
		MdcMap.resolve(event, properties);
		}
		catch (Exception e)
		{
			
		}
		
		return event;
	}
}
