/*
 * Spring bean that reads and changes log4j levels at run time. getLevel reports the level of the
 * com.elratia logger only. setLevel applies the same level to that logger and to four Spring
 * framework loggers.
 */
package com.elratia.robotweb.core.busobj;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.springframework.stereotype.Component;

@Component
public class LoggerSetting
{

    public static final String ROBOTWEB = "com.elratia";
    public static final String SPRINGFRAMEWORK_CORE = "org.springframework.core";
    public static final String SPRINGFRAMEWORK_BEANS = "org.springframework.beans";
    public static final String SPRINGFRAMEWORK_CONTEXT = "org.springframework.context";
    public static final String SPRINGFRAMEWORK_WEB = "org.springframework.web";

    public String getLevel()
    {
	return LogManager.getLogger(ROBOTWEB).getLevel().toString();
    }

    public void setLevel(String level)
    {
	// Level.toLevel falls back to DEBUG for a name it does not recognise, so a misspelt level
	// turns on debug logging for all five loggers.
	LogManager.getLogger(ROBOTWEB).setLevel(Level.toLevel(level));
	LogManager.getLogger(SPRINGFRAMEWORK_CORE).setLevel(Level.toLevel(level));
	LogManager.getLogger(SPRINGFRAMEWORK_BEANS).setLevel(Level.toLevel(level));
	LogManager.getLogger(SPRINGFRAMEWORK_CONTEXT).setLevel(Level.toLevel(level));
	LogManager.getLogger(SPRINGFRAMEWORK_WEB).setLevel(Level.toLevel(level));
    }
}
