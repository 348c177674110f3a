/*
 * Serves log4j.dtd from the classpath when an XML parser asks for it. For any other entity, or
 * when the resource is absent (after an error is logged), it returns null so the parser resolves
 * the entity its usual way.
 */
package com.braterio.logfaces.server.log4j;

import java.io.InputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Log4jEntityResolver implements EntityResolver
{
	public InputSource resolveEntity(String publicId, String systemId)
	{
		if (systemId.endsWith("log4j.dtd"))
		{
			InputStream in = getClass().getResourceAsStream("/org/apache/log4j/xml/log4j.dtd");
			
			if (in != null)
			{
				return new InputSource(in);
			}
			else
			{
				Logger logger = LogManager.getLogger(Log4jEntityResolver.class);
				logger.error("Could not find [log4j.dtd]. Used [" + getClass().getClassLoader() + "] class loader in the search.");
			}
		}
		
		return null;
	}
}
