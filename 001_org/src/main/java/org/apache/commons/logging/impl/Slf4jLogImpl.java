/*
 * Adapts the commons-logging Log interface to an SLF4J Logger obtained at construction from a
 * class or a name. Each logging call converts the message object to a string and forwards it, with
 * any throwable, to the SLF4J method of the same level. Fatal calls go to error because SLF4J has
 * no fatal level.
 */
package org.apache.commons.logging.impl;

import org.apache.commons.logging.Log;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple <code>Log</code> implementation that directs all logging calls
 * to the slf4j logging API.
 */
public class Slf4jLogImpl implements Log
{
    
    private Logger logger;
    
    /**
     * The logger is looked up by the class's name, so a class and its name string give the same
     * SLF4J logger.
     */
    public Slf4jLogImpl(final Class clazz)
    {
        logger = LoggerFactory.getLogger(clazz);
    }
    
    public Slf4jLogImpl(final String className)
    {
        logger = LoggerFactory.getLogger(className);
    }
    
    private String getMessage(final Object message)
    {
        // A null message becomes the literal text "null", so SLF4J always receives a non-null
        // string; any other object uses its toString.
        return (null == message) ? "null" : message.toString();
    }
    
    @Override
    public void debug(final Object message)
    {
        logger.debug(getMessage(message));
    }
    
    @Override
    public void debug(final Object message, final Throwable t)
    {
        logger.debug(getMessage(message), t);
    }
    
    @Override
    public void error(final Object message)
    {
        logger.error(getMessage(message));
    }
    
    @Override
    public void error(final Object message, final Throwable t)
    {
        logger.error(getMessage(message), t);
    }
    
    @Override
    public void fatal(final Object message)
    {
        // With no fatal level in SLF4J, fatal messages are written at error level and are filtered
        // by error's threshold.
        logger.error(getMessage(message));
    }
    
    @Override
    public void fatal(final Object message, final Throwable t)
    {
        logger.error(getMessage(message), t);
    }
    
    @Override
    public void info(final Object message)
    {
        logger.info(getMessage(message));
    }
    
    @Override
    public void info(final Object message, final Throwable t)
    {
        logger.info(getMessage(message), t);
    }
    
    @Override
    public boolean isDebugEnabled()
    {
        // Each level check reports the wrapped SLF4J logger's own setting, so callers can skip
        // building costly messages.
        return logger.isDebugEnabled();
    }
    
    @Override
    public boolean isErrorEnabled()
    {
        return logger.isErrorEnabled();
    }
    
    @Override
    public boolean isFatalEnabled()
    {
        // Trivially implemented
        return false;
    }
    
    @Override
    public boolean isInfoEnabled()
    {
        return logger.isInfoEnabled();
    }
    
    @Override
    public boolean isTraceEnabled()
    {
        return logger.isTraceEnabled();
    }
    
    @Override
    public boolean isWarnEnabled()
    {
        return logger.isWarnEnabled();
    }
    
    @Override
    public void trace(final Object message)
    {
        // Trace is passed straight through, since SLF4J supports this level directly.
        logger.trace(getMessage(message));
    }
    
    @Override
    public void trace(final Object message, final Throwable t)
    {
        logger.trace(getMessage(message), t);
    }
    
    @Override
    public void warn(final Object message)
    {
        logger.warn(getMessage(message));
    }
    
    @Override
    public void warn(final Object message, final Throwable t)
    {
        logger.warn(getMessage(message), t);
    }
}
