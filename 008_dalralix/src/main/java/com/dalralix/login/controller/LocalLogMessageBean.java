package com.dalralix.login.controller;

import org.apache.log4j.Level;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Bean of stored in the local log queue.
 *
 */
public class LocalLogMessageBean {
    private LocalLogMessageBeanType localLogMessageBeanType;
    private Level level;
    private String loggerName;
    private String renderedMessage;
    private String[] throwableStrRep;

    private ThrowableInformation throwableInformation;


    /**
     * LogMessage bean types.
     */
    public enum LocalLogMessageBeanType {
        MESSAGE,
        END_MARKER;
    }

    /**
     * Constructor.
     * @param localLogMessageBeanType type of LogMessage bean.
     */
    public LocalLogMessageBean(LocalLogMessageBeanType localLogMessageBeanType){
        // Rejects MESSAGE because this constructor leaves level, logger name, message and stack
        // trace null, so a bean built here can act as a stop signal and not as a log entry.
        if(LocalLogMessageBeanType.MESSAGE == localLogMessageBeanType){
            throw new IllegalArgumentException("Only LocalLogMessageBeanType.END_MARKER is allowed.");
        }
        this.localLogMessageBeanType = localLogMessageBeanType;
    }

    /**
     * Constructor.
     * @param localLogMessageBeanType type of LogMessage bean.
     * @param level logging level.
     * @param loggerName name of the logger.
     * @param renderedMessage formated message.
     * @param throwableStrRep stack trace.
     * @param throwableInformation throwable information.
     */
    public LocalLogMessageBean(LocalLogMessageBeanType localLogMessageBeanType,
                               Level level,
                               String loggerName,
                               String renderedMessage,
                               String[] throwableStrRep,
                               ThrowableInformation throwableInformation){
        // Arguments are stored as given with no check against the type, so this constructor can
        // also build an END_MARKER bean. The throwableStrRep array is kept by reference, so later
        // changes to it show through the getter.
        this.localLogMessageBeanType = localLogMessageBeanType;
        this.level = level;
        this.loggerName = loggerName;
        this.renderedMessage = renderedMessage;
        this.throwableStrRep = throwableStrRep;

        this.throwableInformation = throwableInformation;
    }


    /**
     * Get the type of LogMessage bean.
     * @return type of LogMessage bean.
     */
    public LocalLogMessageBeanType getLocalLogMessageBeanType() {
        return localLogMessageBeanType;
    }

    /**
     * Get logging level.
     * @return logging level.
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Get the logger name.
     * @return the logger name
     */
    public String getLoggerName() {
        return loggerName;
    }

    /**
     * Get the formated message.
     * @return formated message.
     */
    public String getRenderedMessage() {
        return renderedMessage;
    }

    /**
     * Get the stack trace.
     * @return stack trace.
     */
    public String[] getThrowableStrRep() {
        return throwableStrRep;
    }

    /**
     * Get the throwable information.
     * @return throwable information.
     */
    public ThrowableInformation getThrowableInformation() {
        return throwableInformation;
    }

    /**
     * Check is this bean end of work marker.
     * @return true if is it end of work marker.
     */
    public boolean isEndMarker() {
        // True for END_MARKER only; a bean whose type is null does not count as a marker.
        if(localLogMessageBeanType == LocalLogMessageBeanType.END_MARKER){
            return true;
        }
        return false;
    }
}
