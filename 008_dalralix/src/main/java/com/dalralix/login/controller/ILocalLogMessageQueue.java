package com.dalralix.login.controller;

import org.apache.log4j.Level;
import org.apache.log4j.spi.ThrowableInformation;

public interface ILocalLogMessageQueue {
    void put(Level level, String loggerName, String renderedMessage, String[] throwableStrRep, ThrowableInformation throwableInformation);
}
