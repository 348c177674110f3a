package com.braterio.logfaces.server;

import com.braterio.logfaces.server.criteria.CriteriaFilter;
import com.braterio.logfaces.server.vo.LoggingEventVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Routes each log event, as a LoggingEventVO, to the event store. The store is held in memory
 * and keeps the latest MAX_EVENTS events.
 */
public class Router {

    public static final int MAX_EVENTS = 10000;

    private static Router instance;

    private final LinkedList<LoggingEventVO> events = new LinkedList<LoggingEventVO>();
    private long lastId;

    public static synchronized Router getInstance() {
        if (instance == null)
            instance = new Router();
        return instance;
    }

    private Router() {
    }

    public void handleLogEvent(LoggingEvent event) {
        LoggingEventVO vo = new LoggingEventVO(event);
        synchronized (events) {
            vo.setId(++lastId);
            events.add(vo);
            if (events.size() > MAX_EVENTS)
                events.removeFirst();
        }
    }

    /**
     * The stored events that qualify against the prepared criteria, oldest first; all of them
     * when criteria is null.
     */
    public List<LoggingEventVO> getEvents(CriteriaFilter criteria) {
        List<LoggingEventVO> list = new ArrayList<LoggingEventVO>();
        synchronized (events) {
            for (LoggingEventVO vo : events) {
                if (criteria == null || criteria.qualify(vo))
                    list.add(vo);
            }
        }
        return list;
    }
}
