package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;

/**
* Handles GenericEvents by simply passing them on to the wrapped listener
*/
public class BatchEventHandler implements SimpleEventListener
{
    private SimpleEventListener listener;

    public BatchEventHandler(SimpleEventListener newListener)
    {
        listener = newListener;
    }

    public void serviceEvents(GenericEvent[] events) {
    	if (events == null) {
    		return;
    	}

    	for (int i = 0; i < events.length; i++) {
            listener.serviceEvent(events[i]);
        }
    }

    @Override
	public void serviceEvent(GenericEvent event) {
        listener.serviceEvent(event);
    }

	public void close() {
    }
}
