/*
 * Keeps one process-wide, eagerly created queue of log beans for a consumer to drain. The detailed
 * put turns ERROR and FATAL events into MESSAGE beans and drops them once more than 1000 are
 * queued, while put(bean) enqueues any bean, such as an END_MARKER, unchecked. poll blocks until a
 * bean arrives.
 */
package com.dalralix.login.controller;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ThrowableInformation;

public class LocalLogMessageQueue implements ILocalLogMessageQueue{
    private BlockingQueue<LocalLogMessageBean> localLogMessageQueue;

    private LocalLogMessageQueue(){
        localLogMessageQueue = new LinkedBlockingQueue<LocalLogMessageBean>();
    }

    private static LocalLogMessageQueue INSTANCE = new LocalLogMessageQueue();

    public static LocalLogMessageQueue getInstance(){
        return INSTANCE;
    }

    @Override
    public void put(Level level, String loggerName, String renderedMessage, String[] throwableStrRep, ThrowableInformation throwableInformation) {
        // Levels are compared by identity with the log4j constants, so WARN or INFO returns here
        // without queuing.
        if((level != Level.ERROR) && (level != Level.FATAL)){
            return;
        }

        LocalLogMessageBean localLogMessageBean = new LocalLogMessageBean(
                LocalLogMessageBean.LocalLogMessageBeanType.MESSAGE,
                level,
                loggerName,
                renderedMessage,
                throwableStrRep,
                throwableInformation
        );

        int messageQueueSize;
        // Past 1000 queued beans an error goes to log4j's internal LogLog and the bean is
        // dropped, since the LinkedBlockingQueue has no capacity bound.
        if((localLogMessageQueue != null) && ((messageQueueSize = localLogMessageQueue.size()) > 1000)){
            LogLog.error("Cannot send the local log message to ALS, queue limit(1000) exceeded.");
            return;
        }
        localLogMessageQueue.add(localLogMessageBean);
    }

    /**
     * No level filter or size limit applies here.
     */
    public void put(LocalLogMessageBean localLogMessageBean){
        localLogMessageQueue.add(localLogMessageBean);
    }

    public LocalLogMessageBean poll(){
        LocalLogMessageBean localLogBean = null;
        try {
            // A wait of Long.MAX_VALUE seconds never times out in practice, so this blocks until a
            // bean is available.
            localLogBean = localLogMessageQueue.poll(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (Throwable thr) {
            // On interruption the error is logged and null is returned, so callers must handle
            // null.
            LogLog.error(thr.getMessage(), thr);
        }
        return localLogBean;
    }
}
